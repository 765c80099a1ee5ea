/*
 * Serializable result of creating a booking; when decoded, missing fields default to ok false and
 * id null.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class BookingCreated(
    val ok: Boolean = false,
    val id: String? = null,
)
