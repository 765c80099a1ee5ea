package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The barber a post is about, with the services they offer.
 */
@Serializable
data class PostBarber(
    val id: String,
    val name: String,
    val initials: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val city: String? = null,
    val services: List<Service> = emptyList(),
) {
    /** Lowest service price, in agorot, or null when there are no services. */
    val fromAgorot: Int? get() = services.minOfOrNull { it.priceAgorot }
}
