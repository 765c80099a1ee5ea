package com.dortazo.core.net

import kotlinx.serialization.Serializable

/** Like and save counts of a post. */
@Serializable
data class PostCounts(
    val likes: Int = 0,
    val saves: Int = 0,
)
