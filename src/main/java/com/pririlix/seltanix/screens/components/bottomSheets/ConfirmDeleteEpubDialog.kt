/*
 * Shows a modal confirmation dialog for deleting one ebook, identified by id, through the shared
 * view model. The caller controls visibility. It passes showDialog and gets onClose whenever the
 * dialog is dismissed, cancelled or confirmed. Confirming calls the view model's deleteEbook with
 * the id before onClose, so the delete is requested even though the dialog is told to close in the
 * same click.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.red
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.SharedViewModel

/**
 * Nothing here changes showDialog, so the caller must hold it in state and set it to false in
 * response to onClose. The only state kept inside is the remembered flag on the confirm button.
 */
@Composable
fun ConfirmDeleteEpubDialog(
    viewModel: SharedViewModel,
    id: String,
    onClose: () -> Unit,
    showDialog: Boolean
) {
    // When showDialog is false nothing is composed, so the remembered flag below is dropped and
    // starts as true again the next time the dialog opens.
    if (showDialog) {
        // A back press or a tap outside the dialog reaches onDismissRequest and closes it without
        // deleting. Default DialogProperties leave both of those dismissals enabled.
        Dialog(
            onDismissRequest = { onClose() },
            properties = DialogProperties()
        ) {
            // The white background is drawn with its own 24dp shape. The 16dp clip that follows
            // affects only what comes after it in the chain, and the 24dp padding keeps the text
            // and buttons inside the rounded card.
            Box(
                modifier = Modifier
                    .background(
                        color = white,
                        shape = RoundedCornerShape(24.dp)
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The title keeps ordinary sp scaling, while the body text and the confirm
                    // label use nonScaledSp.
                    Text(
                        text = "Weet je zeker dat je dit boek wil verwijderen?",
                        color = grey9,
                        fontSize = 21.sp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2,
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Je kan het boek altijd later weer " +
                                "toevoegen zolang deze nog in jouw " +
                                "Seltanix aanbod staat.",
                        color = grey9,
                        fontSize = 16.sp.nonScaledSp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle2,
                    )
                    Spacer(Modifier.height(8.dp))

                    // SpaceBetween pushes the two fixed-width 120dp buttons to opposite edges of
                    // the full-width row.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The cancel button only calls onClose and never touches the view model.
                        // RoundedCornerShape(50) is a percentage, so the corners take half the
                        // shorter side and the ends are fully round.
                        Button(
                            onClick = {
                                onClose()
                            },
                            modifier = Modifier
                                .padding(8.dp)
                                .width(120.dp)
                                .height(BUTTON_HEIGHT),
                            shape = RoundedCornerShape(50),
                            border = BorderStroke(1.dp, black),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = white,
                                contentColor = black,
                            )
                        ) { Text("Nee") }

                        // Once confirmed, the label is replaced by a progress indicator
                        var isClickable by remember { mutableStateOf(true) }
                        // The click does three things in order. It flips the flag first so the
                        // next recomposition shows the indicator, then requests deleteEbook(id),
                        // then calls onClose so the caller can hide the dialog. The flag changes
                        // only the button's content, not its enabled state.
                        Button(
                            onClick = {
                                isClickable = false
                                viewModel.deleteEbook(id)
                                onClose()
                            },
                            modifier = Modifier
                                .padding(8.dp)
                                .width(120.dp)
                                .height(BUTTON_HEIGHT),
                            shape = RoundedCornerShape(50),
                            border = BorderStroke(1.dp, red),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = white,
                                contentColor = red,
                            )
                        ) {
                            // How long the indicator stays visible depends on when the caller sets
                            // showDialog to false after onClose. That change removes this whole
                            // dialog from composition.
                            if (isClickable) {
                                Text("Ja", fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
                            } else {
                                // The indicator is fixed at 20dp so it fits inside the button's
                                // BUTTON_HEIGHT.
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .size(20.dp),
                                    color = darkGreen
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
