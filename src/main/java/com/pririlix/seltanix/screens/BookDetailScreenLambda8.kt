package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Row slot content; the 13.sp size goes through getNonScaledSp rather than being used directly.
 */
val bookDetailScreenLambda8: @Composable RowScope.() -> Unit = {
    androidx.compose.material.Text("Annuleren", fontSize = com.pririlix.seltanix.utils.getNonScaledSp(13.sp), style = MaterialTheme.typography.body2)
}
