package com.pririlix.seltanix.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable

/**
 * Same back icon as checkoutScreenBackIcon; it also mirrors in right-to-left layouts.
 */
val checkoutWebviewScreenBackIcon: @Composable () -> Unit = {
    androidx.compose.material.Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
}
