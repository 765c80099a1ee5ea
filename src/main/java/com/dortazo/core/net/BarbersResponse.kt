/*
 * Wraps decoded barbers; a missing barbers key yields an empty list.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class BarbersResponse(
    val barbers: List<Barber> = emptyList(),
)
