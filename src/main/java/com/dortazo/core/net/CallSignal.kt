/*
 * Holds one call signal message for kotlinx serialization; the JSON key created_at fills
 * createdAt.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CallSignal(
    val id: String,
    val sender: String,
    val kind: String,
    val payload: String,
    @SerialName("created_at") val createdAt: String,
)
