/*
 * Composes FadeTheme in light and in dark mode and compares the colours each mode exposes,
 * including Ink and the Apple button colours. It also checks that text in the Wordmark and Rubik
 * families composes without error.
 */
package com.dortazo.core.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun palettesAndAppleButtonFollowTheMode() {
        val seen = mutableMapOf<Boolean, List<Color>>()
        compose.setContent {
            // Both modes compose in one content block, so each nested FadeTheme has to supply its
            // own values. The seen map is filled during composition, keyed by the dark flag.
            listOf(false, true).forEach { dark ->
                FadeTheme(darkTheme = dark) {
                    // Ink and the Apple button colours are read inside each FadeTheme and come out
                    // different per mode, so they follow the surrounding theme rather than being
                    // fixed.
                    seen[dark] = listOf(MaterialTheme.colorScheme.background, MaterialTheme.colorScheme.primary,
                        Ink, AppleButtonBackground, AppleButtonForeground)
                }
            }
        }
        compose.waitForIdle()
        // The primary colour is BrandAction in both modes, while the Apple button swaps black and
        // white between them.
        assertEquals(listOf(Color(0xFFF6F6F6), BrandAction, Color(0xFF202125), Color.Black, Color.White), seen[false])
        assertEquals(listOf(Color(0xFF0E0F1A), BrandAction, Color(0xFFF2F4F8), Color.White, Color.Black), seen[true])
    }

    @Test
    fun rubikAndBaloo2Render() {
        compose.setContent {
            FadeTheme {
                Text("Fade", fontFamily = Wordmark)
                Text("Body", fontFamily = Rubik)
            }
        }
        // Only existence is asserted. Passing means both font families resolved during composition
        // without throwing; the drawn glyphs are not checked.
        compose.onNodeWithText("Fade").assertExists()
        compose.onNodeWithText("Body").assertExists()
    }
}
