/*
 * Draws the fixed Dutch "Nee" label in subtitle2 style; as a private RowScope extension it can
 * only be called from this file, inside a Row.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

@Composable
private fun RowScope.SettingsNoButtonLabel() {

    // Explicit fontSize replaces the subtitle2 size; the 16 sp value is passed through
    // nonScaledSp first.
    Text(
        text = "Nee",
        style = MaterialTheme.typography.subtitle2,
        fontSize = 16.sp.nonScaledSp
    )
}
