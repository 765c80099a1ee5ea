/*
 * Wraps one Message for serialization, keyed by its property name message.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class MessageEnvelope(val message: Message)
