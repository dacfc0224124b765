/*
 * Retry button label with fixed text "opnieuw proberen" in white at 16 sp through nonScaledSp. The
 * RowScope receiver limits it to Row-scoped content slots.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.pririlix.seltanix.utils.nonScaledSp

@Composable
internal fun RowScope.RetryButtonLabel() {
	Text(
		text = "opnieuw proberen",
		color = Color.White,
		fontSize = 16.sp.nonScaledSp,
		style = MaterialTheme.typography.subtitle2
	)
}
