/*
 * Holds its own "Nee" button-row label with the same text, subtitle2 style and 16 sp size as
 * AudioBottomSheetOptionsLabels.noButtonLabel. The two are separate values, so editing one leaves
 * the other unchanged.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

object ConfirmDeleteEpubDialogLabels {
    /**
     * Button row label held once in an object, so every use shares one lambda; size goes through
     * nonScaledSp.
     */
    internal val noButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "Nee",
            style = MaterialTheme.typography.subtitle2,
            fontSize = 16.sp.nonScaledSp
        )
    }
}
