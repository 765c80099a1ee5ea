/*
 * Holds one completion flag per onboarding step, each false unless the decoded data sets it.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingSteps(
    val phone: Boolean = false,
    val services: Boolean = false,
    val profile: Boolean = false,
    val payout: Boolean = false
)
