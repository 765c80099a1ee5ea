/*
 * Serializable category names and StoreProduct list, each defaulting to empty when absent from
 * input.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class StoreCatalogue(
    val categories: List<String> = emptyList(),
    val products: List<StoreProduct> = emptyList(),
)
