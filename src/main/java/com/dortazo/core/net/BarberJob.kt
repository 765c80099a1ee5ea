package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One booking on a barber's day. */
@Serializable
data class BarberJob(
    val id: String,
    val status: String,
    @SerialName("starts_at") val startsAt: String,
)
