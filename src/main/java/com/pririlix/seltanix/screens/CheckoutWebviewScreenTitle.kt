package com.pririlix.seltanix.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * Duplicates checkoutScreenTitle so both checkout screens show the same title; change them
 * together.
 */
val checkoutWebviewScreenTitle: @Composable () -> Unit = {
    androidx.compose.material.Text("Jouw besteloverzicht", fontSize = 17.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.body2)
}
