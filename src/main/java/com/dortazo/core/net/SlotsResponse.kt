/*
 * Serializable date string paired with a Slot list that defaults to empty when missing.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class SlotsResponse(
    val date: String,
    val slots: List<Slot> = emptyList(),
)
