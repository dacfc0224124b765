/*
 * Draws the content of the listen button's row: a 24 dp white spinner while isLoadingAudio is set,
 * otherwise a white headphones icon, then the standard icon gap and a fixed label. The flag is a
 * MutableState held outside this class, so a write to it from elsewhere, such as from
 * AudioPlayClickAction when it is given the same state, recomposes the row.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp

import compose.icons.FeatherIcons
import compose.icons.feathericons.Headphones

/**
 * The listen button's label; a button's row content calls it with its
 * RowScope.
 */
internal class AudioButtonLabel(private val isLoadingAudio: MutableState<Boolean>) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {

        // with(rowScope) puts the caller's RowScope in scope, so the children are laid out as
        // items of that button row.
        with(rowScope) {
            // Reading value during composition subscribes the label to the state, and spinner and
            // icon are both 24 dp, so swapping them keeps the text in place.
            if (isLoadingAudio.value) {
                // Show CircularProgressIndicator with white color
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = white

                )
            } else {
                // Show default icon
                Icon(
                    imageVector = FeatherIcons.Headphones,
                    contentDescription = "Icon description",
                    modifier = Modifier.size(24.dp),
                    tint = white
                )
            }

            // ButtonDefaults.IconSpacing gives the same icon-to-text gap that Material buttons
            // use.
            Spacer(Modifier.size(ButtonDefaults.IconSpacing))
            Text(
                text = "Luisteren",
                color = Color.White,
                fontSize = 16.sp.nonScaledSp,
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
}
