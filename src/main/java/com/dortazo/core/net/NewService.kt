/*
 * Serializable record of a service's name, price and duration, written under snake_case keys.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NewService(
    val name: String,
    @SerialName("price_agorot") val priceAgorot: Int,
    @SerialName("duration_min") val durationMin: Int,
)
