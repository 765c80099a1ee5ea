/*
 * Decodes a "bookings" list of BarberJob, empty when the key is missing.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class DayResponse(val bookings: List<BarberJob> = emptyList())
