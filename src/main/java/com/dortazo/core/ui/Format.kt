package com.dortazo.core.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Times are shown on Israeli wall-clock time, whatever the phone's zone is. */
val israel: TimeZone = TimeZone.getTimeZone("Asia/Jerusalem")

/** Whole shekels, no agorot, e.g. "₪30". */
fun shekels(agorot: Int): String = "₪${agorot / 100}"

/** "2026-06-14T20:00:00Z" → "23:00" in Israeli time (UTC+3 in summer). */
fun clock(iso: String): String = runCatching {
    // A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
    val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
    val out = SimpleDateFormat("HH:mm", Locale.US).apply { timeZone = israel }
    // take(19) drops a trailing "Z" or fraction, so "…20:00:00.5Z" parses as 20:00:00 UTC. If
    // parsing fails, the first 16 characters are shown, e.g. "2026-06-14T20:00".
    out.format(utc.parse(iso.take(19))!!)
}.getOrDefault(iso.take(16))

/** "2026-06-14T20:00:00Z" → "14.06, 23:00" in Israeli time. */
fun dateAndClock(iso: String): String = runCatching {
    val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
    val out = SimpleDateFormat("dd.MM, HH:mm", Locale.US).apply { timeZone = israel }
    // This has the same truncation and fallback as clock().
    out.format(utc.parse(iso.take(19))!!)
}.getOrDefault(iso.take(16))

/** "2026-06-14" in Israeli time, shifted by [offsetDays] days. */
fun todayInIsrael(offsetDays: Int = 0): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .apply { timeZone = israel }
        .format(Date(System.currentTimeMillis() + offsetDays * 86_400_000L))
