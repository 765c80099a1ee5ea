/*
 * Serializable order of cart lines; street, city and notes are optional and default to null.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class NewStoreOrder(
    val items: List<CartLine>,
    val street: String? = null,
    val city: String? = null,
    val notes: String? = null,
)
