/*
 * Builds one fixed light Material 3 color scheme from brand and neutral colors, and wraps content
 * in a theme that applies it.
 */
package com.calrovel.courieruser.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Public, unlike the other colors, so code outside this file can use it directly.
 */
val BlinkBlue = Color(0xFF002B5C)
private val BlinkOrange = Color(0xFFFF7A1A)

private val AppBackground = Color(0xFFF4F5FA)

private val LightColors = lightColorScheme(
    primary = BlinkBlue,
    onPrimary = Color.White,
    secondary = BlinkOrange,
    onSecondary = Color.White,
    background = AppBackground,
    onBackground = Color(0xFF111827),
    surface = Color.White,
    onSurface = Color(0xFF111827)
)

@Composable
fun CourierTheme(content: @Composable () -> Unit) {
    // Only colors are overridden; typography and shapes keep MaterialTheme defaults.
    MaterialTheme(
        colorScheme = LightColors,
        content = content
    )
}
