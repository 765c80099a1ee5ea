package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Profile update body. Every field is optional and defaults to null. */
@Serializable
public data class ProfilePatch(
    val name: String? = null,
    val city: String? = null,
    val bio: String? = null,
    @SerialName("header_url") val headerUrl: String? = null,
)
