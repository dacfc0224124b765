/*
 * Fixed spacing and size values in density-independent pixels, shared so that layouts use one
 * scale.
 */
package com.pririlix.seltanix.ui.theme

import androidx.compose.ui.unit.dp

val X_SMALL_PADDING = 4.dp
val XX_SMALL_PADDING = 2.dp
val SMALL_PADDING = 8.dp
val MEDIUM_PADDING = 16.dp
val BORDER_PADDING = 20.dp
val LARGE_PADDING = 40.dp
val BUTTON_HEIGHT = 48.dp
val TEXT_FIELD_HEIGHT = 56.dp
val X_LARGE_PADDING = 56.dp
val MINI_PLAYER = 56.dp
/**
 * Same as X_SMALL_PADDING (4.dp). X_LARGE_PADDING, TEXT_FIELD_HEIGHT and MINI_PLAYER also share
 * one value, 56.dp.
 */
val EXTRA_SMALL_PADDING = 4.dp
