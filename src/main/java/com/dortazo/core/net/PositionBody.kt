/*
 * Serializable latitude/longitude pair plus nullable accuracy, whose JSON key is accuracy_m.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PositionBody(val lat: Double, val lng: Double, @SerialName("accuracy_m") val accuracyM: Double?)
