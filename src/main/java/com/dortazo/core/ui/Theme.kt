package com.dortazo.core.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dortazo.core.R

/**
 * Brand accent colors. These are the same in light and dark mode.
 */
val Brand = Color(0xFF00A3EC)
/**
 * Fixed like Brand; it is not part of either palette, so it does not change with the theme mode.
 */
val InkDeep = Color(0xFF151827)
/** Filled action color; used as the Material primary. */
val BrandAction = Color(0xFF007BB3)
/** Deeper variant of [BrandAction]. */
val BrandActionDeep = Color(0xFF006592)
val Amber = Color(0xFFFEA90D)

// ── Light / dark palettes ──────────────────────────────────────────────────

/** Light palette. */
private val lightColors = FadeColors(
    Color(0xFFF6F6F6), // background
    Color(0xFFFFFFFF), // surface
    Color(0xFFF2F3F5), // surfaceSunken
    Color(0xFFEDEDEF), // separator
    Color(0xFF202125), // textPrimary
    Color(0xFF5D626B), // textSecondary
    BrandActionDeep, // accentText
    Color(0xFFDCF7FF), // brandTint
    Color(0xFF127706), // mintText
    Color(0xFFE0F9DE), // mintTint
    Color(0xFFB3261E), // dangerText
    false,
)

/** Dark palette. */
private val darkColors = FadeColors(
    Color(0xFF0E0F1A), // background
    Color(0xFF191B29), // surface
    Color(0xFF212436), // surfaceSunken
    Color(0xFF2E3247), // separator
    Color(0xFFF2F4F8), // textPrimary
    Color(0xFF969CAD), // textSecondary
    Color(0xFF54C8F5), // accentText
    Color(0xFF0F3242), // brandTint
    Color(0xFF66DD55), // mintText
    Color(0xFF0E2C10), // mintTint
    Color(0xFFFF9C9C), // dangerText
    true,
)

/**
 * Static local with the light palette as its default, so reading colors outside FadeTheme gives
 * light values instead of failing. Changing the provided value recomposes the whole subtree, which
 * only happens when the theme mode flips.
 */
val LocalFadeColors: ProvidableCompositionLocal<FadeColors> = staticCompositionLocalOf { lightColors }

// ── Direct convenience accessors ───────────────────────────────────────────
//
// All resolve through LocalFadeColors.current so they pick up the
// theme-provided values inside any @Composable scope.

/** Primary text — same as `FadeColors.textPrimary`. */
val Ink: Color @Composable get() = LocalFadeColors.current.textPrimary

/** Secondary / muted text — same as `FadeColors.textSecondary`. */
val InkSoft: Color @Composable get() = LocalFadeColors.current.textSecondary

/** Full-bleed screen background. */
val Cloud: Color @Composable get() = LocalFadeColors.current.background

/** Recessed surface / input well. */
val Sunken: Color @Composable get() = LocalFadeColors.current.surfaceSunken

/** Faint separator. */
val Line: Color @Composable get() = LocalFadeColors.current.separator

/** Brand-tinted wash. */
val BrandTint: Color @Composable get() = LocalFadeColors.current.brandTint

/** Mint accent. */
val Mint: Color @Composable get() = LocalFadeColors.current.mintText

/** Light mint background. */
val MintTint: Color @Composable get() = LocalFadeColors.current.mintTint

/** Destructive / error. */
val Danger: Color @Composable get() = LocalFadeColors.current.dangerText

/** Card surface — same as `FadeColors.surface`. */
val Surface: Color @Composable get() = LocalFadeColors.current.surface

/** Accent text color. */
val AccentText: Color @Composable get() = LocalFadeColors.current.accentText

// ── Material 3 color scheme builder (internal) ──────────────────────────────

private fun schemeFor(c: FadeColors): ColorScheme {
    // Starting from Material's default scheme for the same mode keeps every role not overridden
    // below, such as tertiary, inverse and scrim, consistent with light or dark.
    val base = if (c.isDark) darkColorScheme() else lightColorScheme()
    // Every container tone except the highest maps to surface. The highest maps to background, so
    // in light mode it is F6F6F6, darker than the white surface, and in dark mode 0E0F1A, darker
    // than 191B29.
    return base.copy(
        primary          = BrandAction,
        onPrimary        = Color.White,
        secondary        = Brand,
        background       = c.background,
        onBackground     = c.textPrimary,
        surface          = c.surface,
        onSurface        = c.textPrimary,
        surfaceVariant   = c.surfaceSunken,
        onSurfaceVariant = c.textSecondary,
        // Container surfaces follow the palette's surface / background
        surfaceContainerLowest  = c.surface,
        surfaceContainerLow     = c.surface,
        surfaceContainer        = c.surface,
        surfaceContainerHigh    = c.surface,
        surfaceContainerHighest = c.background,
        outline          = c.separator,
        error            = c.dangerText,
        // Dark background color on the error color in dark mode
        onError          = if (c.isDark) Color(0xFF0E0F1A) else Color.White,
    )
}

// ── Composable theme entrypoint ──────────────────────────────────────────────

/**
 * Top-level theme wrapper. Provides [FadeColors] via [LocalFadeColors] and
 * wires [MaterialTheme] with a mode-aware color scheme.
 *
 * Follows [isSystemInDarkTheme] when [darkTheme] is not explicitly set.
 */
@Composable
fun FadeTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The palette's isDark flag, not darkTheme itself, drives schemeFor and the Apple button
    // colors, so each palette's flag must match its mode.
    val colors = if (darkTheme) darkColors else lightColors
    // The local is provided outside MaterialTheme so that content sees both the palette and the
    // matching Material scheme.
    CompositionLocalProvider(LocalFadeColors provides colors) {
        MaterialTheme(
            colorScheme = schemeFor(colors),
            typography  = typography,
            content     = content,
        )
    }
}

// ── Apple Sign-In button ────────────────────────────────────────────────────

/**
 * Apple Sign-In button colours: white on black in light mode, black on white
 * in dark mode.
 */
val AppleButtonBackground: Color
    /**
     * Inverts with the mode so the button contrasts with the screen background.
     */
    @Composable get() = if (LocalFadeColors.current.isDark) Color.White else Color.Black

val AppleButtonForeground: Color
    @Composable get() = if (LocalFadeColors.current.isDark) Color.Black else Color.White

// ── Typography ─────────────────────────────────────────────────────────────

/**
 * Brand typography. Body / screen titles render in **Rubik**; the logotype
 * uses **Baloo 2** via [Wordmark].
 *
 * Both typefaces are variable fonts. Weight is selected with
 * fontVariationSettings so every weight resolves from a single file.
 */

/** Rubik — brand body font (UI / titles). Weight via fontVariationSettings. */
val Rubik = FontFamily(
    variable(R.font.rubik,  FontWeight.Normal),
    variable(R.font.rubik,  FontWeight.Medium),
    variable(R.font.rubik,  FontWeight.SemiBold),
    variable(R.font.rubik,  FontWeight.Bold),
    variable(R.font.rubik,  FontWeight.Black),
)

/** Baloo 2 — the rounded wordmark face. Use [Wordmark] for the logotype. */
val Wordmark: FontFamily = FontFamily(
    variable(R.font.baloo2, FontWeight.ExtraBold),
)

/**
 * Built once from Material's default Typography. Only the font family changes, plus the size of
 * displayMedium (40sp), titleLarge (20sp) and bodyLarge (16sp).
 */
private val typography: Typography =
    Typography().run {
        copy(
            // Display and headline styles.
            displayLarge  = displayLarge.copy(fontFamily = Rubik),
            displayMedium = displayMedium.copy(fontFamily = Rubik, fontSize = 40.sp),
            displaySmall  = displaySmall.copy(fontFamily = Rubik),
            headlineLarge  = headlineLarge.copy(fontFamily = Rubik),
            headlineMedium = headlineMedium.copy(fontFamily = Rubik),
            headlineSmall  = headlineSmall.copy(fontFamily = Rubik),
            // Card / section titles.
            titleLarge  = titleLarge.copy(fontFamily = Rubik, fontSize = 20.sp),
            titleMedium = titleMedium.copy(fontFamily = Rubik),
            titleSmall  = titleSmall.copy(fontFamily = Rubik),
            // Body.
            bodyLarge  = bodyLarge.copy(fontFamily = Rubik, fontSize = 16.sp),
            bodyMedium = bodyMedium.copy(fontFamily = Rubik),
            bodySmall  = bodySmall.copy(fontFamily = Rubik),
            // Labels.
            labelLarge  = labelLarge.copy(fontFamily = Rubik),
            labelMedium = labelMedium.copy(fontFamily = Rubik),
            labelSmall  = labelSmall.copy(fontFamily = Rubik),
        )
    }

/**
 * Font variation settings are marked experimental in Compose. The weight's numeric value becomes
 * the 'wght' axis value, so FontWeight.SemiBold renders the file at wght 600. Each weight is
 * registered as its own entry of the same resource. A weight that is not listed, such as Light, is
 * matched by Compose to one of the listed entries instead of getting its own axis value.
 */
@OptIn(ExperimentalTextApi::class)
private fun variable(resId: Int, weight: FontWeight): Font =
    Font(
        resId = resId,
        weight = weight,
        variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
    )
