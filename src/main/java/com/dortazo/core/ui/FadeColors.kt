package com.dortazo.core.ui

import androidx.compose.ui.graphics.Color

/**
 * The Fade palette as Compose colours — one instance per colour scheme.
 */
public data class FadeColors internal constructor(
    public val background: Color,
    public val surface: Color,
    public val surfaceSunken: Color,
    public val separator: Color,
    public val textPrimary: Color,
    public val textSecondary: Color,
    public val accentText: Color,
    public val brandTint: Color,
    public val mintText: Color,
    public val mintTint: Color,
    public val dangerText: Color,
    public val isDark: Boolean,
)
