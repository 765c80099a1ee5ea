/*
 * Serializable location fix with lat/lng, optional accuracy and a required updated_at string.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Position(
    val lat: Double,
    val lng: Double,
    @SerialName("accuracy_m") val accuracyM: Double? = null,
    @SerialName("updated_at") val updatedAt: String,
)
