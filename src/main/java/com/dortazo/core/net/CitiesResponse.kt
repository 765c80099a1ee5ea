/*
 * Decodes a "cities" string list, falling back to empty when absent.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class CitiesResponse(val cities: List<String> = emptyList())
