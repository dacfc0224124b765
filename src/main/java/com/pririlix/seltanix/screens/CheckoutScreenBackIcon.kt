/*
 * Supplies a back-arrow icon, announced as "Back", as a composable lambda; the AutoMirrored arrow
 * flips in right-to-left layouts.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable

val checkoutScreenBackIcon: @Composable () -> Unit = {
    androidx.compose.material.Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
}
