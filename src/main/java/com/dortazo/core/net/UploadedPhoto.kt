/*
 * Serializable pair of id and url strings, both required when decoding.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class UploadedPhoto(
    val id: String,
    val url: String,
)
