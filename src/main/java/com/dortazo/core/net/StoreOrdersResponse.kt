/*
 * Holds the list of store orders decoded from a serialized response.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

/**
 * A missing orders field decodes to an empty list instead of failing.
 */
@Serializable
data class StoreOrdersResponse(
    val orders: List<StoreOrder> = emptyList(),
)
