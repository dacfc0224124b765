package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * White subtitle2 text; the 16.sp size passes through getNonScaledSp before use.
 */
val booksScreenLambda1: @Composable RowScope.() -> Unit = {
    androidx.compose.material.Text("Ontdekken", color = com.pririlix.seltanix.ui.theme.white, fontSize = com.pririlix.seltanix.utils.getNonScaledSp(16.sp), style = MaterialTheme.typography.subtitle2)
}
