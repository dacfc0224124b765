/*
 * Supplies a centred, single-line title as a composable lambda, styled as the theme's body2 but at
 * 17 sp, cut with an ellipsis when too wide.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

val checkoutScreenTitle: @Composable () -> Unit = {
    androidx.compose.material.Text("Jouw besteloverzicht", fontSize = 17.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.body2)
}
