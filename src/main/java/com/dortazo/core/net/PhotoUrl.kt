/*
 * Holds one URL string as a serializable object with a single url field.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class PhotoUrl(val url: String)
