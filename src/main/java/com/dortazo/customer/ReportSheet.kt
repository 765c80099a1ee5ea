/*
 * Shows a modal bottom sheet for reporting a barber or a booking: the user picks one of a fixed
 * list of reason keys, may add free-text detail, and sends it through Api.report. Reason, detail,
 * a busy flag and an error message live in remembered Compose state. The send button launches a
 * coroutine on the composition's scope and runs the network call on the IO dispatcher. On success
 * it calls onDone and then onDismiss; on failure it shows the returned message and leaves the
 * sheet open.
 */
package com.dortazo.customer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dortazo.core.R
import com.dortazo.core.net.Api
import com.dortazo.core.ui.Ink
import com.dortazo.core.ui.InkSoft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ───────────────────────── Report sheet ─────────────────────────

// Reason keys sent to the server, paired with their display strings.
private val REASONS = listOf(
    "unsafe" to R.string.report_reason_unsafe,
    "harassment" to R.string.report_reason_harassment,
    "no_show" to R.string.report_reason_no_show,
    "payment" to R.string.report_reason_payment,
    "spam" to R.string.report_reason_spam,
    "other" to R.string.report_reason_other,
)

/**
 * Sending needs both a non-null token and a chosen reason; with a null token the sheet still opens
 * but the button stays disabled.
 */
@Composable
fun ReportSheet(
    subject: ReportSubject,
    token: String?,
    onDismiss: () -> Unit,
    onDone: () -> Unit = {},
) {
    // Holds a key from REASONS, not a display string. It stays null until a row is tapped, which
    // keeps the send button disabled.
    var reason by remember { mutableStateOf<String?>(null) }
    var detail by remember { mutableStateOf("") }
    // Set before the request and reset after it. Because the button is enabled only when busy is
    // false, a second tap cannot start another request while one is in flight.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            Modifier
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(stringResource(R.string.report_title), color = Ink, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge)
            Text(stringResource(R.string.report_about, subject.name), color = InkSoft, style = MaterialTheme.typography.bodyMedium)

            Column {
                Text(stringResource(R.string.report_reason), color = Ink, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 6.dp))
                // Both the row's selectable modifier and the RadioButton set reason, so tapping
                // anywhere on the row selects it. Selection compares key strings, so exactly one
                // row shows as selected once a reason is set.
                REASONS.forEach { (id, resId) ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .selectable(selected = reason == id, onClick = { reason = id })
                            .padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = reason == id, onClick = { reason = id })
                        Spacer(Modifier.width(6.dp))
                        Text(stringResource(resId), color = Ink)
                    }
                }
            }

            // Input is cut to its first 2000 characters, so pasting 2500 characters keeps only the
            // first 2000.
            OutlinedTextField(
                value = detail,
                onValueChange = { detail = it.take(2000) },
                label = { Text(stringResource(R.string.report_detail)) },
                placeholder = { Text(stringResource(R.string.report_detailPlaceholder)) },
                modifier = Modifier.fillMaxWidth(),
                minLines = 3,
            )

            Text(
                stringResource(R.string.report_alsoBlocks),
                style = MaterialTheme.typography.bodySmall,
                color = InkSoft,
            )

            // Appears only after a failed send, and the next send attempt clears it.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }

            // The click handler repeats the enabled checks. Copying reason into r gives a non-null
            // local value to pass to the request.
            Button(
                onClick = {
                    val r = reason
                    if (token == null || r == null) return@Button
                    busy = true
                    error = null
                    scope.launch {
                        val res = withContext(Dispatchers.IO) {
                            // Whitespace-only detail such as "   " is sent as null rather than as
                            // text.
                            val d = detail.takeIf { it.isNotBlank() }
                            // The subject's type decides whether its id goes out as barberId or as
                            // bookingId.
                            when (subject) {
                                is ReportSubject.OfBarber -> Api.report(token, reason = r, detail = d, barberId = subject.id)
                                is ReportSubject.OfBooking -> Api.report(token, reason = r, detail = d, bookingId = subject.id)
                            }
                        }
                        // Reset on both outcomes, so the button becomes usable again after an
                        // error.
                        busy = false
                        // On success onDone runs before onDismiss. On Err only the message is
                        // shown, and the chosen reason and detail are kept for a retry.
                        when (res) {
                            is Api.Result.Ok -> { onDone(); onDismiss() }
                            is Api.Result.Err -> error = res.message
                        }
                    }
                },
                enabled = !busy && reason != null && token != null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
            ) {
                Text(stringResource(R.string.report_send))
            }
        }
    }
}
