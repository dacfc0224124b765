/*
 * Draws the Material back arrow, using the auto-mirrored icon so that it points the other way in
 * right-to-left layouts.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable

@Composable
internal fun TabBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back"
    )
}
