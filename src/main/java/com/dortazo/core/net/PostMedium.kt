package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A post attachment; `kind` defaults to `"image"`. */
@Serializable
public data class PostMedium(
    val kind: String = "image",
    val url: String,
    @SerialName("poster_url") val posterUrl: String? = null,
)
