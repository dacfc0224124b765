/*
 * Renders a white card asking the user to confirm deleting an audio book, with two centred
 * messages above a Cancel button and a confirm button. Cancel only calls onClose. The confirm
 * button hands its click to a DeleteAudioBookAction built from the id, both view models, onClose
 * and a confirmEnabled state. ConfirmDeleteButtonLabel reads that same state object to draw the
 * button content, so the click handler and the label stay in step through one shared value.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.red
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

/**
 * A class that handles the display and functionality of a confirmation dialog for deleting audio books.
 *
 * @param onClose Callback to close the dialog.
 * @param sharedViewModel The shared ViewModel for UI-related data.
 * @param id The ID of the audio book to delete.
 * @param bookViewModel The book view model which is used to handle deleting audio.
 */
class ConfirmDeleteDialogContent(
    private val onClose: () -> Unit,
    private val sharedViewModel: SharedViewModel,
    private val id: String,
    private val bookViewModel: BookViewModel
) {

    /**
     * Displays the confirmation dialog, allowing the user to confirm or cancel deletion.
     */
    @Composable
    operator fun invoke() {
        // The background uses its own 24dp rounded shape. The 16dp clip after it in the chain only
        // affects what is drawn later, namely the padded column, so the white fill keeps its 24dp
        // corners.
        Box(
            modifier = Modifier
                .background(white, RoundedCornerShape(24.dp))
                .clip(RoundedCornerShape(16.dp))
                .padding(24.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Center arrangement only matters if the Box gives the column more height than its
            // content. Otherwise the column wraps its children and they stack from the top.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Weet je zeker dat je dit luisterboeken wil verwijderen?",
                    color = grey9,
                    style = MaterialTheme.typography.body2,
                    fontSize = 21.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))

                // The headline's 21.sp is passed as is, while this text's 16.sp goes through
                // nonScaledSp. The two texts are therefore sized through different paths.
                Text(
                    text = "Je kan het luisterboeken altijd later weer toevoegen zolang deze nog in jouw Seltanix aanbod staat.",
                    color = grey9,
                    style = MaterialTheme.typography.subtitle2,
                    fontSize = 16.sp.nonScaledSp,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(8.dp))

                // With fillMaxWidth and SpaceBetween, Cancel sits at the start edge and the
                // confirm button at the end edge. Each button takes 120dp plus 8dp padding on both
                // sides, which is 136dp, so the row needs 272dp of content width to fit both at
                // full size.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel passes onClose straight through. It never touches confirmEnabled or
                    // either view model, so closing this way leaves the book in place.
                    Button(
                        onClick = onClose,
                        modifier = Modifier
                            .padding(8.dp)
                            .width(120.dp)
                            .height(BUTTON_HEIGHT),
                        shape = RoundedCornerShape(50),
                        border = BorderStroke(1.dp, black),
                        colors = ButtonDefaults.buttonColors(backgroundColor = white, contentColor = black)
                    ) {
                        Text("Cancel")
                    }

                    // remember keeps this state across recompositions at this call site. It starts
                    // again as true whenever the dialog leaves and re-enters composition. The same
                    // instance goes to both the action and the label.
                    val confirmEnabled = remember { mutableStateOf(true) }
                    // A new DeleteAudioBookAction is built on each recomposition with the current
                    // id, view models and onClose.
                    Button(
                        onClick = DeleteAudioBookAction(sharedViewModel, id, bookViewModel, onClose, confirmEnabled),
                        modifier = Modifier
                            .padding(8.dp)
                            .width(120.dp)
                            .height(BUTTON_HEIGHT),
                        shape = RoundedCornerShape(50),
                        border = BorderStroke(1.dp, red),
                        colors = ButtonDefaults.buttonColors(backgroundColor = white, contentColor = red)
                    ) {
                        // The label reads confirmEnabled, so it recomposes whenever the click handler
                        // changes the value.
                        ConfirmDeleteButtonLabel(confirmEnabled).invoke(this)
                    }
                }
            }
        }
    }

}
