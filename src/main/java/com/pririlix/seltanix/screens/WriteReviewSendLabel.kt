/*
 * Builds the content of a send button: a 24 dp Feather send icon, the standard Material gap, then
 * the label "Versturen". It is private and a RowScope extension, so it can only be called from
 * this file, inside a Row scope such as a button's content.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import compose.icons.FeatherIcons
import compose.icons.feathericons.Send

@Composable
private fun RowScope.WriteReviewSendLabel() {
    // The size is set to 24 dp explicitly, and the icon is tinted with the theme's white.
    Icon(
        FeatherIcons.Send,
        contentDescription = "Icon description",
        modifier = Modifier.size(24.dp),
        tint = white
    )
    // ButtonDefaults.IconSpacing gives the same icon-to-text gap that Material buttons use.
    Spacer(Modifier.size(ButtonDefaults.IconSpacing))
    // The label uses Color.White, not the theme white used by the icon; 16 sp goes through
    // nonScaledSp.
    Text(
        text = "Versturen",
        color = Color.White,
        style = MaterialTheme.typography.subtitle2,
        fontSize = 16.sp.nonScaledSp
    )
}
