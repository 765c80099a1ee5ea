/*
 * All fields have defaults, so missing keys decode as ok false and the other fields null.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class VerifyResponse(
    val ok: Boolean = false,
    val token: String? = null,
    val role: String? = null,
    val phone: String? = null,
)
