package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The profile part of onboarding, with the fields ProfilePatch carries; all default to null. */
@Serializable
data class OnboardingProfile(
    val name: String? = null,
    val city: String? = null,
    val bio: String? = null,
    @SerialName("header_url") val headerUrl: String? = null,
)
