package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

/**
 * White subtitle2 text; the 16.sp size passes through nonScaledSp before use.
 */
val booksScreenDiscoverTitle: @Composable RowScope.() -> Unit = {
    androidx.compose.material.Text("Ontdekken", color = com.pririlix.seltanix.ui.theme.white, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
}
