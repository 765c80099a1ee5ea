/*
 * Serializable response wrapping BarberPhoto entries; an absent photos key decodes as an empty
 * list.
 */
package com.dortazo.core.net

import kotlinx.serialization.Serializable

@Serializable
data class PhotosResponse(
    val photos: List<BarberPhoto> = emptyList(),
)
