package com.dortazo.core.net

import kotlinx.serialization.Serializable

/** A chat message; its body is what SendBody sends. */
@Serializable
data class Message(
    val id: String,
    val body: String,
)
