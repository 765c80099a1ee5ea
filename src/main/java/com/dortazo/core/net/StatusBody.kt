/*
 * Serializable wrapper for one status string, which decoding requires because it has no default.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class StatusBody(val status: String)
