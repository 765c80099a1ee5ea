/*
 * Serializable model with role, phone and nested customer or barber records; every field has a
 * default, so absent JSON keys still decode.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class Me(
    val ok: Boolean = false,
    val role: String? = null,
    val phone: String? = null,
    val customer: MeCustomer? = null,
    val barber: MeBarber? = null,
)
