package com.dortazo.core.ui

/** One in-app voice call. */
public data class ActiveCall(
    val bookingId: String,
    val role: CallRole,
    val token: String?,
    val peerName: String,
    val answering: Boolean,
    val accepted: Boolean = false,
)
