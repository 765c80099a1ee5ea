package com.dortazo.core.net

import kotlinx.serialization.Serializable

/** Wrapper around a single photo. `{photo}`. */
@Serializable
data class PhotoEnvelope(val photo: BarberPhoto)
