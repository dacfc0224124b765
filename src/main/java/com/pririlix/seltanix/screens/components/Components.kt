/*
 * Shared Compose building blocks used across the screens. The private DialogBox lays out a rounded
 * white dialog with a title, a text and a caller-supplied button slot, and DialogButton gives
 * every dialog action the same pill-shaped green look; MessageDialog and ActionDialog combine the
 * two with one or two buttons. Both dialogs compose nothing while their flag is false, so callers
 * keep calling them and toggle the flag instead. The rest are a back-arrow top bar that pops the
 * nearest navigator, a full-screen offline panel with a retry button, and themed switch and
 * progress indicator wrappers.
 */
package com.pririlix.seltanix.screens.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import cafe.adriel.voyager.navigator.LocalNavigator
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey3
import com.pririlix.seltanix.ui.theme.grey7
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import compose.icons.FeatherIcons
import compose.icons.feathericons.AlertTriangle
import org.jetbrains.compose.resources.stringResource
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.connected_state_button
import seltanix.shared.generated.resources.connected_state_message
import seltanix.shared.generated.resources.connected_state_title

@Composable
private fun DialogBox(onDismissRequest: () -> Unit, title: String, text: String, buttons: @Composable () -> Unit) {
    // Compose's Dialog calls onDismissRequest on a tap outside or a back press; the dialog stays
    // on screen until the caller stops composing it.
    Dialog(onDismissRequest = onDismissRequest) {
        // background precedes padding, so the white rounded shape also covers the 24dp inner
        // padding.
        Column(
            modifier = Modifier.background(white, RoundedCornerShape(24.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title, color = grey9, fontSize = 19.sp.nonScaledSp, textAlign = TextAlign.Center, style = MaterialTheme.typography.body2)
            Spacer(Modifier.height(8.dp))
            Text(text, color = grey9, fontSize = 16.sp.nonScaledSp, textAlign = TextAlign.Center, style = MaterialTheme.typography.subtitle2)
            Spacer(Modifier.height(8.dp))
            // The button slot goes last in the column, below the second spacer; the caller decides
            // its width and arrangement.
            buttons()
        }
    }
}

@Composable
private fun DialogButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, then 8dp padding and BUTTON_HEIGHT. The Int in
    // RoundedCornerShape(50) is a percentage, so the corners span half the height and the button
    // is pill-shaped.
    Button(
        onClick = onClick,
        modifier = modifier.padding(8.dp).height(BUTTON_HEIGHT),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen, contentColor = white)
    ) { Text(label, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2) }
}

/** Called as (onDismissRequest, show, title, message), (onDismissRequest, showDialog = , title, text = ) or positionally. */
@Composable
fun MessageDialog(
    onDismissRequest: () -> Unit,
    show: Boolean = false,
    title: String,
    message: String = "",
    showDialog: Boolean = show,
    text: String = message
) {
    // showDialog and text default to show and message, so a named value wins over the positional
    // one: MessageDialog(d, title = "T", showDialog = true) shows the dialog even though show
    // stays false.
    if (showDialog) {
        DialogBox(onDismissRequest, title, text) {
            // The only button reuses onDismissRequest, so pressing it and dismissing from outside
            // do the same thing.
            DialogButton("Oké", onDismissRequest, Modifier.fillMaxWidth())
        }
    }
}

@Composable
fun ActionDialog(onDismiss: () -> Unit, onYes: () -> Unit, show: Boolean, title: String, subTitle: String) {
    if (show) {
        DialogBox(onDismiss, title, subTitle) {
            // Equal weights split the row width evenly between the two buttons, each still padded
            // 8dp by DialogButton. Nee shares onDismiss with the outside dismissal, and neither
            // button hides the dialog itself; it stays until the caller passes show = false.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                DialogButton("Nee", onDismiss, Modifier.weight(1f))
                DialogButton("Ja", onYes, Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun BackArrowTopAppBar(title: String) {
    // LocalNavigator.current may be null; with no navigator the arrow does nothing, otherwise it
    // pops the navigator nearest in the composition.
    val navigator = LocalNavigator.current
    TopAppBar(
        title = { Text(title, fontSize = 17.sp.nonScaledSp, style = MaterialTheme.typography.body2) },
        navigationIcon = {
            IconButton(onClick = { navigator?.pop() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Terug") }
        },
        backgroundColor = white,
        contentColor = black,
        elevation = 0.dp
    )
}

@Composable
fun OfflineRetryPanel(onRetry: () -> Unit) {
    // zIndex 2f draws the panel above siblings with a lower zIndex in the same parent, and the
    // opaque white background hides what lies beneath.
    Box(modifier = Modifier.fillMaxSize().zIndex(2f).background(white).padding(24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(FeatherIcons.AlertTriangle, contentDescription = "no internet state", modifier = Modifier.size(48.dp), tint = black)
            Text(
                stringResource(Res.string.connected_state_title),
                modifier = Modifier.padding(top = 20.dp),
                color = grey9, fontSize = 19.sp.nonScaledSp, textAlign = TextAlign.Center, style = MaterialTheme.typography.body2
            )
            Text(
                stringResource(Res.string.connected_state_message),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
                color = grey9, fontSize = 16.sp.nonScaledSp, textAlign = TextAlign.Center, style = MaterialTheme.typography.subtitle2
            )
            // Unlike the dialog buttons, this one has a fixed 300dp width.
            DialogButton(stringResource(Res.string.connected_state_button), onRetry, Modifier.width(300.dp))
        }
    }
}

@Composable
fun switch(checked: Boolean, onChange: (Boolean) -> Unit) {
    // Both track alphas are 1f, so the track colours are drawn at full strength instead of the
    // defaults' reduced alpha.
    Switch(
        checked = checked,
        onCheckedChange = onChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = white, checkedTrackColor = darkGreen, checkedTrackAlpha = 1f,
            uncheckedThumbColor = grey7, uncheckedTrackColor = grey3, uncheckedTrackAlpha = 1f
        )
    )
}

@Composable
fun CircularProgressIndicator() {
    // The fully qualified name is needed because this function shares the Material name; an
    // unqualified call would resolve to itself and recurse.
    androidx.compose.material.CircularProgressIndicator(modifier = Modifier.size(24.dp), color = darkGreen, strokeWidth = 2.dp)
}
