/*
 * Models onboarding progress read from JSON: step flags, profile data and a travel fee, with
 * defaults filling any missing keys.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The default fee of 4500 agorot equals 45.00 shekels.
 */
@Serializable
data class OnboardingState(
    val complete: Boolean = false,
    val accepting: Boolean = false,
    @SerialName("can_finish")
    val canFinish: Boolean = false,
    val steps: OnboardingSteps = OnboardingSteps(),
    @SerialName("travel_fee_agorot")
    val travelFeeAgorot: Int = 4500,
    val profile: OnboardingProfile = OnboardingProfile()
)
