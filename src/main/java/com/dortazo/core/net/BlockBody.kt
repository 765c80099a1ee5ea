/*
 * Serializable holder of optional barber and booking IDs under snake_case keys; absent keys decode
 * to null.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlockBody(
    @SerialName("barber_id") val barberId: String? = null,
    @SerialName("booking_id") val bookingId: String? = null,
)
