package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

/**
 * Identical to booksScreenDiscoverTitle; edits to one do not carry over to the other.
 */
val booksScreenDiscoverTitleCopy: @Composable RowScope.() -> Unit = {
    androidx.compose.material.Text("Ontdekken", color = com.pririlix.seltanix.ui.theme.white, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
}
