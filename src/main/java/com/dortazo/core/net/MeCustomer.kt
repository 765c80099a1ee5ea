package com.dortazo.core.net

import kotlinx.serialization.Serializable

/**
 * The signed-in customer; every field may be absent.
 */
@Serializable
data class MeCustomer(
    val name: String? = null,
    val phone: String? = null,
    val email: String? = null,
)
