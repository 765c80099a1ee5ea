/*
 * Serializable wrapper around a Block list; a missing blocks key decodes to an empty list.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class BlocksResponse(
    val blocks: List<Block> = emptyList(),
)
