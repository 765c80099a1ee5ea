/*
 * Serializable payload that wraps a single body string.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable data class SendBody(val body: String)
