/*
 * Draws the label inside the delete-confirmation button row: the text while the shared state is
 * true, a small progress spinner otherwise. Because the MutableState is read during composition,
 * writing false to it elsewhere recomposes this label into the spinner.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.utils.nonScaledSp

internal class ConfirmDeleteButtonLabel(
    private val isClickableState: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(buttonRowScope: RowScope) {
        // This branch re-runs on each change of the state value, so the swap needs no extra
        // trigger.
        if (isClickableState.value) {
            Text(
                text = "Ja",
                fontSize = 16.sp.nonScaledSp,
                style = MaterialTheme.typography.subtitle2
            )
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp), color = darkGreen
            )
        }
    }
}
