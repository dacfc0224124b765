/*
 * Defines the app's shared palette as top-level Compose Color constants, each written as a
 * 0xAARRGGBB literal whose first byte is alpha. Theme.kt builds its Material palettes from blue5,
 * white, black and grey5.
 */
package com.pririlix.seltanix.ui.theme

import androidx.compose.ui.graphics.Color

val Teal200 = Color(0xFF03DAC5)

val black = Color(0xFF191414)
val black_reader = Color(0xFF000000)
val splash_blue = Color(0xFF485F8B)
val green = Color(0xFF58947B)
val onboard_blue = Color(0xFFC7E8F5)
val seltaNixGreen = Color(0xFFD3E5DE)
val lightblue = Color(0xFF9AA4C0)
val lineBlue = Color(0xFFE7E9EF)
val heartPink = Color(0xFFD88593)
val textBlue = Color(0xFF2D3D72)

val white = Color(0xFFFFFFFF)
val lightGreen = Color(0xFF97BEAE)
val darkGreen = Color(0xFF007754)
val itemGreen = Color(0xFFEEF4F2)

val grey9 = Color(0xFF14181A)
val grey5 = Color(0xFF8D9194)
val grey2 = Color(0xFFF9FAFA)
val container = Color(0xFFF5F3F1)
val divider = Color(0xFFE2E7EA)
val grey3 = Color(0xFFD1D6D9)
val grey1 = Color(0xFFEDF1F4)
val grey7 = Color(0xFF525659)
val greySummary = Color(0xFFFBFAF9)
val blue5 = Color(0xFF3B4E85)
val blue4 = Color(0xFF576795)
val red = Color(0xFFE52216)
val brown = Color(0xFFCAC2BB)
val beige = Color(0xFFF7EBCB)
val charcoal = Color(0xFF575757)
val yellow = Color(0xFFCBB762)
val yellowButton = Color(0xFFF0DF70)
/**
 * The 00 alpha byte makes this colour fully see-through. Every other constant here starts with FF,
 * so those are opaque.
 */
val transparent = Color(0x00000000)
val orange = Color(0xFFD16541)
/**
 * Has the same value as yellowButton, but the two are separate constants, so keeping them equal
 * means editing both.
 */
val yellowBadge = Color(0xFFF0DF70)
val backgroundGreen = Color(0xFFEEF4F2)
/**
 * Has the same value as grey3. Likewise, line matches divider, textBlack matches grey9, grey10
 * matches grey1 and backgroundGreen matches itemGreen.
 */
val lightGrey = Color(0xFFD1D6D9)
val line = Color(0xFFE2E7EA)
val textBlack = Color(0xFF14181A)
val grey10 = Color(0xFFEDF1F4)
