/*
 * Wraps content in MaterialTheme, picking a dark or light colour palette and pairing it with the
 * shared Typography and Shapes. The two palettes differ only in primaryVariant, which is white in
 * the dark palette and black in the light one.
 */
package com.pririlix.seltanix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors(
    primary = blue5,
    primaryVariant = white,
    secondary = blue5,
    background = white,
    onSurface = grey5
)

private val LightColorPalette = lightColors(
    primary = blue5,
    primaryVariant = black,
    secondary = blue5,
    background = white,
    onSurface = grey5
)

@Composable
fun SeltaNixTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // darkTheme defaults to the system setting, so callers pass a value only to force a mode.
    // darkColors and lightColors fill any slot not set above with their own defaults.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
