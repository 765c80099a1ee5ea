package com.dortazo.customer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dortazo.core.R
import com.dortazo.core.Store
import com.dortazo.core.net.Api
import com.dortazo.core.net.Booking
import com.dortazo.core.net.PositionResponse
import com.dortazo.core.ui.Ink
import com.dortazo.core.ui.InkSoft
import com.dortazo.core.ui.LiveMap
import com.dortazo.core.ui.dateAndClock
import com.dortazo.core.ui.shekels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Locale

/** One booking: the barber on the map (polled while open) and the service. */
@Composable
fun OrderScreen(store: Store, bookingId: String, onBack: () -> Unit) {
    var booking by remember { mutableStateOf<Booking?>(null) }
    var failed by remember { mutableStateOf(false) }
    var position by remember { mutableStateOf<PositionResponse?>(null) }
    val tab = remember { mutableIntStateOf(0) }
    val menuOpen = remember { mutableStateOf(false) }
    val reporting = remember { mutableStateOf(false) }

    LaunchedEffect(bookingId) {
        when (val r = withContext(Dispatchers.IO) { loadOrderBooking(bookingId) }) {
            is Api.Result.Ok -> booking = r.value
            is Api.Result.Err -> failed = true
        }
    }
    // Fetched again every few seconds while the screen is open; a failed fetch keeps the last one.
    LaunchedEffect(bookingId) {
        while (true) {
            val r = withContext(Dispatchers.IO) { loadOrderPosition(bookingId) }
            if (r is Api.Result.Ok) position = r.value
            delay(5_000)
        }
    }

    val b = booking
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(b?.barber?.name.orEmpty()) },
            navigationIcon = { OrderBackButton(onBack) },
            actions = { OrderTopBarActions(menuOpen, reporting) },
        )
        TabRow(tab.intValue) { OrderTabs(tab) }
        Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            when {
                failed -> Text(stringResource(R.string.common_loadFailed), color = InkSoft)
                b == null -> Unit
                tab.intValue == 0 -> {
                    Text(b.barber.name, color = Ink, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(statusText(b.status), color = InkSoft)
                    val fix = position?.position
                    LiveMap(fix?.lat, fix?.lng, b.lat, b.lng, Modifier.fillMaxWidth().height(260.dp))
                    val metres = position?.distanceM
                    Text(
                        when {
                            fix == null || metres == null -> stringResource(R.string.track_waitingFix)
                            metres < 1000 -> stringResource(R.string.track_metresAway, metres)
                            else -> stringResource(R.string.track_kmAway, String.format(Locale.US, "%.1f", metres / 1000.0))
                        },
                        color = Ink,
                    )
                }
                tab.intValue == 1 -> {
                    Text(b.service.name, color = Ink, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(shekels(b.service.priceAgorot), color = Ink)
                    Text(stringResource(R.string.book_minutes, b.service.durationMin), color = InkSoft)
                    Text(dateAndClock(b.startsAt), color = InkSoft)
                    b.address?.let { Text(it, color = InkSoft) }
                }
            }
        }
    }

    if (reporting.value && b != null) {
        ReportSheet(
            ReportSubject.OfBooking(b.id, b.barber.name),
            store.customerToken,
            onDismiss = { reporting.value = false },
        )
    }
}
