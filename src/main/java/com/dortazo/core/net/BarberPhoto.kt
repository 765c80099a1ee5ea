/*
 * Serializable photo record; a missing sort_order field decodes as 0.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BarberPhoto(
    val id: String,
    val url: String,
    @SerialName("sort_order") val sortOrder: Int = 0,
)
