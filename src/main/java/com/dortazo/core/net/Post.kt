package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A post as returned by the API.
@Serializable
data class Post(
    val id: String,
    val kind: String = "photo",
    val caption: String? = null,
    @SerialName("created_at") val createdAt: String = "",
    val media: List<PostMedium> = emptyList(),
    val barber: PostBarber,
    val counts: PostCounts = PostCounts(),
)
