/*
 * Serializable list of Message under messages; a missing field decodes as empty.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class MessagesResponse(val messages: List<Message> = emptyList())
