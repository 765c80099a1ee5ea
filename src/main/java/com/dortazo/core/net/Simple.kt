/*
 * Holds a basic reply; if absent, ok decodes as true and status as null.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class Simple(val ok: Boolean = true, val status: String? = null)
