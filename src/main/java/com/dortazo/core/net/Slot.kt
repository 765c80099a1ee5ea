/*
 * A serializable pair of at and label; decoding fails if either field is missing.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class Slot(
    val at: String,
    val label: String,
)
