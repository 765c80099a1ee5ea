/*
 * Fetches a booking's position by id, returning `Api.position`'s result unchanged.
 */
package com.dortazo.customer

import com.dortazo.core.net.Api
import com.dortazo.core.net.PositionResponse

internal suspend fun loadOrderPosition(
    bookingId: String,
): Api.Result<PositionResponse> = Api.position(bookingId)
