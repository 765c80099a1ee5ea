/*
 * Checks the core UI formatters: shekel amounts, Israeli wall-clock times and their fallback for
 * unparseable input, the shape of today's date, and app strings read before init.
 */
package com.dortazo.core.ui

import com.dortazo.core.FadeApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FormatTest {
    @Test
    fun shekelsDropAgorot() = assertEquals("₪123", shekels(12399))

    @Test
    fun timesAreIsraeliWallClock() {
        // June is summer time, UTC+3, so 20:00Z reads 23:00. January is UTC+2, so 20:00Z reads
        // 22:00, and fractional seconds still parse. 23:30Z on the 14th becomes 01:30 on the 15th.
        assertEquals("23:00", clock("2026-06-14T20:00:00Z"))
        assertEquals("22:00", clock("2026-01-14T20:00:00.500Z"))
        assertEquals("15.01, 01:30", dateAndClock("2026-01-14T23:30:00Z"))
    }

    @Test
    fun badTimesFallBackToTheirFirstSixteenCharacters() {
        assertEquals("tomorrow evening", clock("tomorrow evening at eight"))
        assertEquals("2026-06-14 20:00", dateAndClock("2026-06-14 20:00:00"))
    }

    @Test
    fun todayInIsraelIsADate() = assertTrue(todayInIsrael(1).matches(Regex("""\d{4}-\d{2}-\d{2}""")))

    @Test
    fun stringsAreEmptyBeforeInit() {
        assertEquals("", FadeApp.string(1))
        assertEquals("", FadeApp.string(1, "x"))
    }
}
