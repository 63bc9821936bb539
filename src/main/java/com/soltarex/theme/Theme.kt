/*
 * Material 3 theme wrapper that picks one of two fixed colour schemes from the caller's darkTheme
 * flag, not the system setting, and passes content to MaterialTheme.
 */
package com.soltarex.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colour roles not set here keep lightColorScheme's defaults. onBackground and onSurface share one
 * value, so text looks the same on either surface.
 */
private val LightColorScheme = lightColorScheme(
    primary = primaryAppColor,
    secondary = secondaryButtonColorLight,
    background = Color.White,
    surface = Color.White,
    surfaceVariant = surfaceVariantLight,
    onBackground = Color(0xFF1C1C1E),
    onSurface = Color(0xFF1C1C1E)
)

private val DarkColorScheme = darkColorScheme(
    primary = primaryButtonColorDark,
    secondary = secondaryButtonColorDark,
    background = Color(0xFF0E1014),
    surface = Color(0xFF0E1014),
    surfaceVariant = surfaceVariantDark,
    onBackground = Color.White,
    onSurface = Color.White
)

@Composable
fun MyJetPackAppTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // Both schemes are built once when the file loads, so changing darkTheme only swaps
    // references.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        content = content
    )
}
