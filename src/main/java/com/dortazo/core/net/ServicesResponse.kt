/*
 * Decodes a reply carrying a list of services; if the field is absent, the list is empty.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class ServicesResponse(val services: List<Service> = emptyList())
