/*
 * One service entry; all four fields are required, and two are read from snake_case JSON keys.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Service(
    val id: String,
    val name: String,
    @SerialName("price_agorot") val priceAgorot: Int,
    @SerialName("duration_min") val durationMin: Int,
)
