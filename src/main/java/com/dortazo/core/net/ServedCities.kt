/*
 * Decodes a served-cities payload; missing keys become a null base or empty lists.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class ServedCities(
    val base: String? = null,
    val cities: List<ServedCity> = emptyList(),
    val available: List<String> = emptyList(),
)
