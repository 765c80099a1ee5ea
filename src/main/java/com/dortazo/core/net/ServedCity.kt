/*
 * One city entry; decoding fails unless both city_key and city are present.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServedCity(
    @SerialName("city_key") val cityKey: String,
    val city: String,
)
