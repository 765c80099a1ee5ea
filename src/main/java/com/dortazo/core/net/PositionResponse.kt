/*
 * Serializable holder whose position and distance_m fields both default to null when absent.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PositionResponse(val position: Position? = null, @SerialName("distance_m") val distanceM: Int? = null)
