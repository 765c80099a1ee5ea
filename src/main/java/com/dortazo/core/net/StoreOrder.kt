package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Store shop data models.

@Serializable
data class StoreOrder(
    val id: String,
    val status: String,
    @SerialName("total_agorot") val totalAgorot: Int,
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("order_no") val orderNo: Int? = null,
) {
    // Order number for display; falls back to a short id if absent.
    val label: String get() = orderNo?.let { "#$it" } ?: ("#" + id.take(8))
}
