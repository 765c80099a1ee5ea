/*
 * Serializable list of Booking under bookings; a missing field decodes as empty.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class MineResponse(val bookings: List<Booking> = emptyList())
