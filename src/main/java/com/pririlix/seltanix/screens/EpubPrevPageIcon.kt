/*
 * Draws a 24 by 24 dp left chevron with the accessibility label "prev", tinted from the reader
 * theme in the view model.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel

import compose.icons.FeatherIcons
import compose.icons.feathericons.ChevronLeft

@Composable
internal fun EpubPrevPageIcon(viewModel: SharedViewModel) {
    // The tint comes from an exact, case-sensitive match on readerTheme.value, read when this
    // composable runs: only "whiteTheme" and "beigeTheme" give grey9, so a misspelled or new theme
    // name falls through to white.
    Icon(
        FeatherIcons.ChevronLeft,
        contentDescription = "prev",
        modifier = Modifier.width(24.dp).height(24.dp),
        // Dark icon on the light themes, white icon otherwise
        tint = when (viewModel.readerTheme.value) {
            "whiteTheme" -> grey9
            "beigeTheme" -> grey9
            else -> white
        },
    )
}
