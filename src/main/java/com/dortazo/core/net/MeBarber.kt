/*
 * Serializable barber record: id, name and initials must be present when decoding, while accepting
 * defaults to false.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class MeBarber(
    val id: String,
    val name: String,
    val initials: String,
    val accepting: Boolean = false,
)
