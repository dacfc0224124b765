package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

/**
 * Same size and style as deleteReviewCancelLabel, so the two labels stay matched.
 */
val deleteReviewConfirmLabel: @Composable RowScope.() -> Unit = {
    androidx.compose.material.Text("Verwijderen", fontSize = 13.sp.nonScaledSp, style = MaterialTheme.typography.body2)
}
