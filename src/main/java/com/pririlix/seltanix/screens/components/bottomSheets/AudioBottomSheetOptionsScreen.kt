/*
 * Shows a bottom sheet of three tappable rows for the current audio book: continue listening, open
 * the book's details, and delete the sound file. All three rows act on the SharedViewModel's
 * currentBookId and isLoading flag, and hide the sheet through the Voyager bottom sheet navigator.
 * The delete row only sets a remembered flag. The recomposition that follows then shows
 * ConfirmDeleteDialog, whose delete, cancel and dismiss paths all go through one onClose callback.
 * That callback clears the flag and hides the sheet, so the dialog and the sheet always close
 * together before any deletion runs.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.pririlix.seltanix.getPlatformName
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey10
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.Book
import compose.icons.feathericons.Headphones
import compose.icons.feathericons.Trash
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AudioBottomSheetOptionsScreen : Screen, KoinComponent {

    @Composable
    override fun Content() {

        // Both view models are fetched through Koin's get each time Content recomposes; the rows
        // and the dialog all read and write state on this SharedViewModel rather than on local
        // state.
        val viewModel = get<SharedViewModel>()
        val bookViewModel = get<BookViewModel>()
        // Read from the composition, so this screen must be shown inside a Voyager
        // BottomSheetNavigator that provides it; every row hides the sheet through this one
        // navigator.
        val bottomSheetNavigator = LocalBottomSheetNavigator.current
        // Remembered so the flag survives recomposition; it lives only while this screen is in
        // composition, so reopening the sheet starts with the dialog closed.
        var showDialog by remember { mutableStateOf(value = false) }
        // Main shows the player on the main thread.
        var mainDispatcher: CoroutineDispatcher = Dispatchers.Main
        // Setting showDialog true in the trash row recomposes Content and enters this branch, so
        // the dialog is composed inside the sheet's own composition and leaves it as soon as
        // onClose clears the flag.
        if (showDialog) {
            ConfirmDeleteDialog(
                viewModel, bookViewModel, viewModel.currentBookId,
                {
                    // The flag is cleared before the sheet is hidden, so the dialog leaves
                    // composition even if hiding the sheet takes effect later.
                    showDialog = false
                    bottomSheetNavigator.hide()
                }, showDialog
            )
        }
        // Extra bottom inset on iOS
        val paddingBottom = when (getPlatformName()) {
            "iOS" -> {
                // The when compares the platform name by exact, case-sensitive equality; only
                // "iOS" gets the 16 dp, and any other value falls through to 0 dp.
                16.dp
            }
            else -> {
                0.dp
            }
        }
        // The rows are stacked in a fixed order: headphones, book, then trash, with a divider
        // between each pair and the white background behind all of them.
        Column(modifier = Modifier
            .background(color = white)
            .padding(bottom = paddingBottom)) {
            // clickable comes before the 16 dp padding, so the padding lies inside the touch
            // target. HideSheetAndLaunch is called during composition to build the handler, so a
            // new handler is built on each recomposition and reads viewModel then.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = HideSheetAndLaunch(bottomSheetNavigator, mainDispatcher, viewModel))
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = FeatherIcons.Headphones,
                    contentDescription = "Headphones",
                    modifier = Modifier.size(24.dp),
                    tint = grey9
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight with fill = false lets the label take up to the remaining width
                    // without being stretched, and the 16 dp start padding separates it from the
                    // 24 dp icon.
                    Row(
                        modifier = Modifier
                            .weight(3f, fill = false)
                            .padding(
                                start = 16.dp,
                            ),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "Verder luisteren",
                            style = TextStyle(fontSize = 16.sp, color = grey9)
                        )
                    }
                }
            }
            // startIndent and the end padding both inset the 1 dp line by 16 dp, so it lines up
            // with the rows' inner padding rather than the sheet edges.
            Divider(
                modifier = Modifier.padding(top = 4.dp, end = 16.dp),
                color = grey1,
                thickness = 1.dp,
                startIndent = 16.dp
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = true, onClick = {
                        viewModel.isLoading.value = true
                        if (viewModel.currentBookId.isNotEmpty()) {
                            // Only a non-empty currentBookId hides this sheet, opens the book's
                            // detail and sets sheetOpenBookDetail. With an empty id only the
                            // loading flag is set.
                            HideSheetAndOpenBookDetail(bottomSheetNavigator, viewModel).invoke()
                            // This is written only after the hide-and-open call returns, so code
                            // that runs inside that call still sees the previous value of
                            // sheetOpenBookDetail.
                            viewModel.sheetOpenBookDetail = true
                        }
                    })
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = FeatherIcons.Book,
                    contentDescription = "Book",
                    modifier = Modifier.size(24.dp),
                    tint = grey9
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier
                            .weight(3f, fill = false)
                            .padding(
                                start = 16.dp,
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "Boek details",
                            style = TextStyle(fontSize = 16.sp, color = grey9)
                        )
                    }

                }
            }
            Divider(
                modifier = Modifier.padding(top = 4.dp, end = 16.dp),
                color = grey1,
                thickness = 1.dp,
                startIndent = 16.dp
            )
            // remember keeps one lambda instance across recompositions; it writes through the
            // delegated showDialog state, and that write is what triggers the recomposition that
            // opens the dialog.
            val onClick: () -> Unit = remember { { showDialog = true } }
            // The 8 dp bottom padding is applied before clickable, so it is outside the touch
            // area, while the following 16 dp padding is inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
                    .clickable(enabled = true, onClick = onClick)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = FeatherIcons.Trash,
                    contentDescription = "delete",
                    modifier = Modifier.size(24.dp),
                    tint = grey9
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier
                            .weight(3f, fill = false)
                            .padding(
                                start = 16.dp,
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "Verwijderen",
                            style = TextStyle(fontSize = 16.sp, color = grey9)
                        )
                    }
                }
            }
        }
    }

    /**
     * Renders a modal confirm-delete dialog for the given file id. Every way out, whether delete,
     * cancel or dismissal, calls onClose, which in Content both clears showDialog and hides the
     * sheet.
     */
    @Composable
    fun ConfirmDeleteDialog(
        viewModel: SharedViewModel,
        bookViewModel: BookViewModel,
        id: String,
        onClose: () -> Unit,
        showDialog: Boolean
    ) {

        // When showDialog is false nothing is composed, so the dialog closes by leaving
        // composition rather than through any visibility state of its own.
        if (showDialog) {
            // With default DialogProperties, a back press or a tap outside the content requests
            // dismissal, and that runs the same onClose as the cancel button.
            Dialog(
                onDismissRequest = { onClose() },
                properties = DialogProperties()
            ) {
                // BottomCenter places the card at the bottom of the box, and wrapContentSize keeps
                // the box only as big as the card.
                Box(
                    contentAlignment = Alignment.BottomCenter,
                    modifier = Modifier
                        .wrapContentSize()
                ) {
                    // Width is 90 percent of what is left after the 8 dp side padding. For
                    // example, 400 dp available leaves 384 dp after padding, giving a 345.6 dp
                    // wide column.
                    Column(modifier = Modifier.padding(start = 8.dp, end = 8.dp).fillMaxWidth(fraction = 0.9f)) {
                        // RoundedCornerShape(12.dp, 12.dp) sets topStart and topEnd only, so the
                        // question row has rounded top corners and square bottom corners.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    color = white,
                                    shape = RoundedCornerShape(12.dp, 12.dp)
                                )
                                .padding(16.dp)
                                .clickable {

                                },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(3f) is the only weight in this row, so the column takes
                                // all remaining width and long question text wraps inside it.
                                Column(
                                    modifier = Modifier
                                        .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                                        .weight(3f),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = "Wilt u het geluid bestand verwijderen?",
                                        style = TextStyle(fontSize = 18.sp, color = grey9)
                                    )
                                }
                            }
                        }
                        // The button row has the same white background, so it sits directly under
                        // the question and forms one card with it. Arrangement.End pushes both
                        // buttons right, with delete placed left of cancel.
                        Row(
                            Modifier
                                .background(color = white, shape = RoundedCornerShape(12.dp, 12.dp))
                                .fillMaxWidth()
                                .padding(
                                    start = 8.dp,
                                    top = 0.dp,
                                    bottom = 8.dp,
                                    end = 8.dp
                                ), horizontalArrangement = Arrangement.End
                            , verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                Modifier.padding(end = 2.dp),
                                horizontalAlignment = Alignment.End,
                                verticalArrangement = Arrangement.Center
                            ) {
                                // onClose runs first, so the dialog and the whole options sheet
                                // are gone before deletion starts. The id was captured when the
                                // dialog was composed. On success loadBooks runs before the
                                // loading flag is cleared; on error only the flag is cleared.
                                TextButton(
                                    onClick = {
                                        onClose()
                                        viewModel.isLoading.value = true

                                            viewModel.deleteSound(
                                                fileId = id,
                                                onCompletion = {
                                                    viewModel.loadBooks()
                                                    viewModel.isLoading.value = false
                                                },
                                                onError = {
                                                    viewModel.isLoading.value = false
                                                }
                                            )
                                    },
                                    modifier = Modifier.padding(8.dp).height(48.5.dp),
                                    colors = ButtonDefaults.textButtonColors(
                                        containerColor = grey10,
                                        contentColor = grey9,
                                    ),
                                    shape = RoundedCornerShape(50.dp)
                                ) {
                                    Text(
                                        text = "Verwijder",
                                        style = TextStyle(fontSize = 16.sp)
                                    )

                                }
                            }
                            Column(
                                Modifier.padding(start = 2.dp),
                                horizontalAlignment = Alignment.End,
                                verticalArrangement = Arrangement.Bottom,
                            ) {
                                // onClose is passed as is, so cancelling also hides the whole
                                // options sheet, not just this dialog, and starts no deletion or
                                // loading.
                                TextButton(
                                    onClick = onClose,
                                    modifier = Modifier.padding(8.dp).height(48.5.dp),
                                    colors = ButtonDefaults.textButtonColors(
                                        containerColor = grey10,
                                        contentColor = grey9,
                                    ),
                                    shape = RoundedCornerShape(50.dp)
                                ) {
                                    Text(
                                        text = "Annuleren",
                                        style = TextStyle(fontSize = 16.sp)
                                    )

                                }
                            }
                        }
                    }

                }
            }
        }
    }

}
