/*
 * Serializable call state in which absent fields decode as status idle, with null caller and
 * startedAt.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CallState(
    val status: String = "idle",
    val caller: String? = null,
    @SerialName("started_at") val startedAt: String? = null,
)
