package com.pririlix.seltanix.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * Duplicates checkoutScreenLambda1 so both checkout screens show the same title; change them
 * together.
 */
val checkoutWebviewScreenLambda1: @Composable () -> Unit = {
    androidx.compose.material.Text("Jouw besteloverzicht", fontSize = 17.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.body2)
}
