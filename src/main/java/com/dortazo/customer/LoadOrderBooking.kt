/*
 * Fetches one booking by id, returning `Api.booking`'s result unchanged.
 */
package com.dortazo.customer

import com.dortazo.core.net.Api
import com.dortazo.core.net.Booking

internal suspend fun loadOrderBooking(
    bookingId: String,
): Api.Result<Booking> = Api.booking(bookingId)
