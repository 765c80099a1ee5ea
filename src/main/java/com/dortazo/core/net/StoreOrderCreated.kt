package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of placing a store order. */
@Serializable
data class StoreOrderCreated(
    val ok: Boolean = false,
    val id: String? = null,
    @SerialName("total_agorot") val totalAgorot: Int = 0,
)
