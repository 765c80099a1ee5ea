package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One booking with its barber and service; the door's address and coordinates may be absent.
 */
@Serializable
data class Booking(
    val id: String,
    val status: String,
    @SerialName("starts_at") val startsAt: String,
    val barber: Barber,
    val service: Service,
    val address: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
)
