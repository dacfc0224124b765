/*
 * Shows the white subtitle2 retry text "opnieuw proberen"; as a RowScope extension, it can only be
 * called inside a Row scope, such as a Material button's content.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.ShopRetryLabel() {
    Text(
        text = "opnieuw proberen",
        color = Color.White,
        style = MaterialTheme.typography.subtitle2
    )
}
