/*
 * Checkout button label with fixed text "Afrekenen" in black at 16 sp through nonScaledSp. The
 * RowScope receiver limits it to Row-scoped content slots.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.utils.nonScaledSp

@Composable
internal fun RowScope.CheckoutButtonLabel() {
	Text(
		text = "Afrekenen",
		color = black,
		fontSize = 16.sp.nonScaledSp,
		style = MaterialTheme.typography.subtitle2
	)
}
