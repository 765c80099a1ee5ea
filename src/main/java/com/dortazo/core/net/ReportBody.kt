/*
 * Serializable report payload: a required reason, plus optional detail and identifiers.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps both identifier properties to snake_case keys.
 */
@Serializable
data class ReportBody(
    val reason: String,
    val detail: String? = null,
    @SerialName("barber_id") val barberId: String? = null,
    @SerialName("booking_id") val bookingId: String? = null,
)
