/*
 * Pairs polled signals with the call state; when decoded, missing fields default to an empty list
 * and CallState().
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class CallPollResponse(
    val signals: List<CallSignal> = emptyList(),
    val call: CallState = CallState(),
)
