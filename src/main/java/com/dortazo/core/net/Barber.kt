package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── Barber ───────────────────────────────────────────────────────────────────

@Serializable
data class Barber(
    val id: String,
    val name: String,
    val initials: String,
    val bio: String? = null,
    val rating: Double = 0.0,
    @SerialName("reviews_count") val reviewsCount: Int = 0,
    @SerialName("radius_km") val radiusKm: Int = 0,
    @SerialName("travel_fee_agorot") val travelFeeAgorot: Int = 0,
    val services: List<Service> = emptyList(),
    val city: String? = null,
    val accepting: Boolean? = null,
)
