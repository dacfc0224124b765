package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

/**
 * Row slot content; the 13.sp size goes through nonScaledSp rather than being used directly.
 */
val deleteReviewCancelLabel: @Composable RowScope.() -> Unit = {
    androidx.compose.material.Text("Annuleren", fontSize = 13.sp.nonScaledSp, style = MaterialTheme.typography.body2)
}
