package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A product of the store catalogue. */
@Serializable
data class StoreProduct(
    val id: String,
    val name: String,
    @SerialName("price_agorot") val priceAgorot: Int,
)
