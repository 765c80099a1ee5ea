/*
 * Serializable body holding a single accepting flag.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable data class AcceptingBody(val accepting: Boolean)
