package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body for Apple sign-in. */
@Serializable data class AppleSignIn(
    @SerialName("identity_token") val identityToken: String,
    val purpose: String,
)
