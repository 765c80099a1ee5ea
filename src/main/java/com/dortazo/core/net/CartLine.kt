/*
 * Serializable cart line that pairs a product, read from JSON key product_id, with its quantity.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CartLine(
    @SerialName("product_id") val productId: String,
    val quantity: Int,
)
