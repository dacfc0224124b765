package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

@Composable
internal fun RowScope.ShopRetryLabelLarge() {
    // Same text and colour as ShopRetryLabel; only the 16 sp fontSize, passed through
    // nonScaledSp, differs.
    Text(
        text = "opnieuw proberen",
        color = Color.White,
        style = MaterialTheme.typography.subtitle2,
        fontSize = 16.sp.nonScaledSp
    )
}
