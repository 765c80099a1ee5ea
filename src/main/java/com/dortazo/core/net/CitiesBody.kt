/*
 * Serializable wrapper holding city strings under a required "cities" key.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class CitiesBody(val cities: List<String>)
