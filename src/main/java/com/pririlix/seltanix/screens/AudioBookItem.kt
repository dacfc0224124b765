/*
 * Renders one audio book card and routes its taps to updates, downloads, the player sheet and the
 * options. On every composition the card reads the book's chapters, offline flag and file size
 * straight from DatabaseRepository's booksQueries. These reads are not observed, so a database
 * change alone does not redraw the card; it changes only when something else recomposes it. The
 * footer comes from isOffline, the chapter percentage and bookViewModel.loadingStates: fully
 * offline, paused, downloading or make offline. sharedViewModel.currentBookId links the card to
 * BookDetailViewModel's update flow. A tap sets it, and the LaunchedEffect accepts updates only
 * while it still names this card's book.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.dialog_active_download_message
import seltanix.shared.generated.resources.dialog_active_download_title
import seltanix.shared.generated.resources.pause
import seltanix.shared.generated.resources.play
import seltanix.shared.generated.resources.storage_space_message
import seltanix.shared.generated.resources.storage_space_title

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

import com.pririlix.seltanix.formatOneDecimal
import com.pririlix.seltanix.recordException
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.AudioBookRequest
import com.pririlix.seltanix.screens.components.MessageDialog
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.divider
import com.pririlix.seltanix.ui.theme.green
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.itemGreen
import com.pririlix.seltanix.ui.theme.lightGreen
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import compose.icons.FeatherIcons
import compose.icons.feathericons.CheckCircle
import compose.icons.feathericons.DownloadCloud
import compose.icons.feathericons.MoreHorizontal

import rennolin.AudioBook

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Draws one audio book item with its download state, offline progress and the dialogs it can show.
@Composable
fun AudioBookItem(
    audio: AudioBook,
    databaseRepository: DatabaseRepository,
    sharedViewModel: SharedViewModel,
    bookViewModel: BookViewModel,
    bookDetailViewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {
    // Remembered per item, so each card has its own storage dialog flag. The dialog is composed
    // only while the flag is true, and dismissing it clears the flag.
    val showDialogStorage = remember { mutableStateOf(false) }
    // Inside this branch the flag is true, so showDialog always receives true. Its only way back
    // to false is the dismiss callback.
    if (showDialogStorage.value) {
        // showDialogStorage goes only to the resume-with-storage and start-download actions
        // further down, which are the only code here that can raise it.
        MessageDialog(
            onDismissRequest = { showDialogStorage.value = false },
            showDialog = showDialogStorage.value,
            title = stringResource(Res.string.storage_space_title),
            text = stringResource(Res.string.storage_space_message),
        )
    }
    // Set when a download is requested while another is still active. Dismissing the dialog clears
    // it.
    val showDialogLimit = remember { mutableStateOf(false) }
    // This flag is handed to the resume, resume-with-storage and start actions. If both flags are
    // set at once, both dialogs are composed.
    if (showDialogLimit.value) {
        // Like the storage dialog, this one is composed only while its flag holds, and it receives
        // true as showDialog.
        MessageDialog(
            onDismissRequest = { showDialogLimit.value = false },
            showDialog = showDialogLimit.value,
            title = stringResource(Res.string.dialog_active_download_title),
            text = stringResource(Res.string.dialog_active_download_message),
        )
    }
    // Keyed on the authorization, so a new session cancels this collector and starts a fresh one.
    // filterNotNull skips the null state, and only the update this card asked for is written: the
    // fresh mp3 references and expiry for this card's audio.id. It is cleared as it is taken, so a
    // card composed later does not write it into its own book again.
    LaunchedEffect(sessionManager.authorization) {
        // The filter reads currentBookId when each value arrives, not when the effect starts, so a
        // tap made after launch still matches. onEach runs before the collector for the same
        // value, so the update is cleared before AudioBookDownloadCollector handles it. collect
        // suspends until the key changes or the card leaves composition.
        bookDetailViewModel.audioBookUpdateObserver.filterNotNull()
            .filter { sharedViewModel.currentBookId == audio.id }
            .onEach { bookDetailViewModel.audioBookUpdate.value = null }
            .collect(AudioBookDownloadCollector(this, databaseRepository, audio, sharedViewModel))
    }
    // currentOrThrow throws if no Voyager navigator is provided above this item in the
    // composition.
    val navigator = LocalNavigator.currentOrThrow
    // Both navigators are read here during composition because the click lambdas below cannot read
    // composition locals. They are captured by those lambdas instead.
    val bottomSheetNavigator = LocalBottomSheetNavigator.current
    // The card is fixed at 222dp tall. The text column's weighted spacer relies on this bounded
    // height to push the footer rows to the bottom.
    Card(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .height(222.dp)
            .fillMaxWidth()
            .clickable {
                // The current book id is set before the refresh request and before the player
                // sheet opens.
                sharedViewModel.currentBookId = audio.id
                // This read and the comparison below run synchronously inside the click handler,
                // before the sheet is shown. executeAsOneOrNull gives null when there is no row
                // and throws if the query returns more than one.
                val expiryDate: String? = databaseRepository.booksQueries
                    .selectAudioBookExpiryDate(audio.id).executeAsOneOrNull()?.expiryDate
                // The stored expiry is compared with the current UTC time. A negative result
                // requests a fresh update, whose response is written by the collector above. A
                // null result skips the request.
                val currentTime = bookDetailViewModel.getCurrentDateTimeInUTC()
                val comparison = bookDetailViewModel.compareDateTimes(expiryDate.toString(), currentTime)
                // The request carries this card's downloadId as text plus the current
                // authorization. That is the same value that keys the LaunchedEffect, so a session
                // change restarts the collector waiting for this response.
                if (comparison != null && comparison < 0) bookDetailViewModel.getAudioBookUpdate(
                    AudioBookRequest(
                        audio.downloadId.toString(),
                        sessionManager.authorization
                    )
                )

                // The player sheet opens at once; the collector above hands it the fresh references.
                bottomSheetNavigator.show(
                    MusicPlayerScreen(audio.id)
                )
            },
        shape = RoundedCornerShape(12.dp)
    )
    {
        // The rounded green background spans the card and holds the cover on the left and the text
        // column on the right, with 10dp between them.
        Row(
            modifier = Modifier
                .background(itemGreen, RoundedCornerShape(8.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The modifier order sets the size. width(144) comes before both paddings, so the
            // cover area is 144 − 16 − 8 = 120dp wide and 188dp tall. Inside the 222dp card that
            // leaves 17dp above and below.
            Card(
                modifier = Modifier
                    .width(144.dp)
                    .padding(start = 16.dp)
                    .height(188.dp)
                    .padding(end = 8.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                // The cover is drawn into the 120dp by 188dp area set by the modifiers above.
                AudioBookCover(audio)
            }
            // weight(1f) gives the column all the width left after the cover and the 10dp gap. The
            // weighted spacer inside it then fills the column to the card's bounded height.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 20.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            )
            {
                // The title gets two lines, then an ellipsis, so a long title cannot push the
                // footer off the fixed-height card.
                Text(
                    modifier = Modifier
                        .padding(top = 6.dp),
                    text = audio.title.toString(),
                    style = MaterialTheme.typography.body2,
                    fontSize = 18.sp.nonScaledSp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    color = grey9
                )
                // orEmpty shows nothing for a missing author, but the Text still takes one line,
                // so the layout below does not move.
                Text(
                    text = audio.author.orEmpty(),
                    style = MaterialTheme.typography.subtitle2,
                    fontSize = 14.sp.nonScaledSp,
                    color = grey5
                )
                // The weighted spacer takes the leftover height, pushing the divider and status
                // rows to the bottom of the fixed-height card.
                Spacer(Modifier.weight(weight = 1f, fill = true))
                // The divider separates the title block from the status and options rows, and its
                // 8dp end padding keeps it off the card's edge.
                Divider(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                    thickness = 1.dp,
                    color = divider
                )
                // The full chapter list is fetched here and its size is used as the total. These
                // queries run again on every recomposition of the item.
                val totalCount = databaseRepository.booksQueries
                    .selectBookChapters(audio.id).executeAsList()
                // isOffline is a Long read from the offline row, and it is tested below against 1L
                // rather than as a boolean.
                val isOffline = databaseRepository.booksQueries
                    .selectOfflineAudioBook(audio.id).executeAsOneOrNull()?.isOffline
                // Counts chapters whose fileReference is neither null nor empty, which the code
                // treats as downloaded.
                val fileCount = databaseRepository.booksQueries
                    .selectBookChapters(audio.id).executeAsList()
                    .count { !it.fileReference.isNullOrEmpty() }
                // Share of chapters that have a downloaded file, in percent
                var percent = 0.0
                // Defaults shown when the book has no chapters or the calculation throws.
                var percentage = "0.0"
                // progress is the ring fraction from 0 to 1. percent and percentage are vars set
                // inside the try, so the branches further down read whatever values they reached.
                val progress = try {
                    // Example: 3 of 8 chapters have a file gives 3.0 / 8 * 100 = 37.5. The label
                    // shows "37.5" and the ring progress is 0.375. With no chapters, nothing is
                    // divided and the values stay at 0.
                    if (totalCount.isNotEmpty()) percent = fileCount.toDouble() / totalCount.size * 100
                    // Example: 1 of 3 chapters gives a percent of 33.33…, and formatOneDecimal's
                    // output becomes the label text.
                    percentage = if (totalCount.isNotEmpty()) formatOneDecimal(percent) else "0.0"
                    // Dividing by 100 brings percent back to the 0 to 1 range that
                    // CircularProgressIndicator takes for progress.
                    if (totalCount.isNotEmpty()) percent.toFloat() / 100f else 0f
                } catch (e: Exception) {
                    // The failure is printed locally and also passed to recordException. Any
                    // percent or percentage assigned before the throw keeps its value.
                    e.printStackTrace()
                    recordException(e)
                    // A failed calculation falls back to an empty ring instead of breaking the
                    // card.
                    0f
                }
                // Read once per composition and passed to the start and resume-with-storage
                // actions. It is null when the book has no size row.
                val fileSize = databaseRepository.booksQueries
                    .selectFileSizeAudioBook(audio.id)
                    .executeAsOneOrNull()?.fileSize
                // A null isOffline means the book has no row, so no offline status or download
                // action is shown. A value of 1 or more shows download progress, and 0 or below
                // offers to make the book offline.
                if (isOffline != null) {
                    if (isOffline >= 1L) {
                        // An 8dp gap separates the divider from the status row.
                        Spacer(
                            modifier =
                                Modifier
                                    .height(8.dp)
                        )
                        // The row gets one child at most: complete, paused or downloading. When
                        // none matches, the row is empty and only the spacer above remains
                        // visible.
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Null when this book has no loading entry. In that case only the
                            // fully downloaded state can show; resume and pause need an explicit
                            // false or true.
                            val isDownloading = bookViewModel.loadingStates[audio.id]
                            // Exactly 100.0 only when every chapter has a file, because n / n is
                            // exactly 1.0. Any missing chapter falls through to the resume or
                            // pause states.
                            if (percent == 100.0) {
                                Box {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Weighted children are measured after the unweighted
                                        // label. The icon therefore gets the width the text
                                        // leaves, capped at its own size because fill is false.
                                        Icon(
                                            imageVector = FeatherIcons.CheckCircle,
                                            contentDescription = "",
                                            modifier = Modifier
                                                .weight(1f, fill = false)
                                                .padding(end = 8.dp),
                                            tint = green
                                        )
                                        // The status labels here and below are Dutch literals,
                                        // unlike the dialog texts, which come from string
                                        // resources.
                                        Text(
                                            text = "Offline beschikbaar",
                                            color = green,
                                            style = MaterialTheme.typography.subtitle2,
                                            fontSize = 13.sp.nonScaledSp,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2,
                                            textAlign = TextAlign.Left
                                        )
                                    }
                                }
                            } else if (isDownloading == false) {
                                // Paused state: loadingStates holds false for this book and at
                                // least one chapter still has no file.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Both rings and the icon are centred in one box, so the 20dp
                                    // play icon sits inside the 28dp rings.
                                    Box(
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // A thin full ring drawn as the track, with the thicker
                                        // progress ring drawn on top of it in the same box.
                                        CircularProgressIndicator(
                                            progress = 1f,
                                            modifier = Modifier
                                                .width(28.dp)
                                                .height(28.dp),
                                            color = lightGreen,
                                            strokeWidth = 1.dp,
                                        )
                                        // Guards the indicator against a NaN progress value by
                                        // drawing it as empty.
                                        CircularProgressIndicator(
                                            progress = if (!progress.isNaN()) progress else 0f,
                                            modifier = Modifier
                                                .width(28.dp)
                                                .height(28.dp),
                                            color = darkGreen,
                                            strokeWidth = 4.dp,
                                        )
                                        // The icon's action gets neither fileSize nor
                                        // showDialogStorage, so tapping it can never raise the
                                        // storage dialog. The label beside it can.
                                        Icon(
                                            painter = painterResource(Res.drawable.play),
                                            contentDescription = "Icon",
                                            modifier = Modifier
                                                .width(20.dp)
                                                .height(20.dp)
                                                // Only one download may run at a time. Any true
                                                // value in loadingStates shows the limit dialog
                                                // instead of resuming this one.
                                                .clickable(onClick = AudioBookResumeDownloadAction(bookViewModel, audio, showDialogLimit)),
                                            tint = darkGreen
                                        )
                                    }
                                    // Example: 3 of 8 chapters downloaded reads "Hervat download
                                    // (37.5%)".
                                    Text(
                                        text = "Hervat download ($percentage%)",
                                        modifier = Modifier
                                            .padding(start = 8.dp)
                                            // Storage is checked before the active download
                                            // limit, so only one dialog appears. fileSize is
                                            // null when the book has no size row.
                                            .clickable(onClick = AudioBookResumeDownloadWithStorageAction(fileSize, bookViewModel, audio, showDialogStorage, showDialogLimit)),
                                        color = darkGreen,
                                        style = MaterialTheme.typography.subtitle2,
                                        fontSize = 13.sp.nonScaledSp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                        textAlign = TextAlign.Left
                                    )
                                }
                            } else if (isDownloading == true) {
                                // Downloading state: loadingStates holds true. The ring advances
                                // only when the card recomposes and the chapters are counted
                                // again.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The layout matches the paused state, with the pause icon
                                    // taking the play icon's place in the middle.
                                    Box(
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Same two-ring layout as the resume state: a thin track
                                        // with the progress ring drawn over it.
                                        CircularProgressIndicator(
                                            progress = 1f,
                                            modifier = Modifier
                                                .width(28.dp)
                                                .height(28.dp),
                                            color = lightGreen,
                                            strokeWidth = 1.dp,
                                        )
                                        // The progress value is the same one the paused ring uses,
                                        // so both states show the same fraction for the same book.
                                        CircularProgressIndicator(
                                            progress = if (!progress.isNaN()) progress else 0f,
                                            modifier = Modifier
                                                .width(28.dp)
                                                .height(28.dp),
                                            color = darkGreen,
                                            strokeWidth = 4.dp,
                                        )
                                        // At 16dp, the pause icon is smaller than the 20dp play
                                        // icon, leaving more of the ring visible around it.
                                        Icon(
                                            painter = painterResource(Res.drawable.pause),
                                            contentDescription = "Icon",
                                            modifier = Modifier
                                                .size(16.dp)
                                                // The pause icon and the label next to it both pause
                                                // this book's download.
                                                .clickable(onClick = AudioBookCancelDownloadAction(bookViewModel, audio, bookDetailViewModel)),
                                            tint = darkGreen
                                        )
                                    }
                                    // Example: 5 of 8 chapters downloaded reads "62.5% offline
                                    // beschikbaar".
                                    Text(
                                        text = "$percentage% offline beschikbaar",
                                        modifier = Modifier
                                            .padding(start = 8.dp)
                                            .clickable(onClick = AudioBookCancelDownloadAction(bookViewModel, audio, bookDetailViewModel)),
                                        color = darkGreen,
                                        style = MaterialTheme.typography.subtitle2,
                                        fontSize = 13.sp.nonScaledSp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                        textAlign = TextAlign.Left
                                    )
                                }
                            }
                        }
                    } else {
                        // The whole row is the tap target. Checks run in order: the active
                        // download limit first, then free storage, then the download starts.
                        Box(
                            modifier = Modifier
                                // Free storage first, then the active download limit, then the
                                // download starts and marks the book offline.
                                .clickable(onClick = AudioBookStartDownloadAction(fileSize, bookViewModel, audio, showDialogStorage, showDialogLimit)),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The icon and label share one row inside the clickable Box, so
                            // tapping either one starts the same action.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // This icon appears only in the make-offline state, where
                                // isOffline is 0 or less.
                                Icon(
                                    modifier = Modifier
                                        .padding(end = 8.dp),
                                    imageVector = FeatherIcons.DownloadCloud,
                                    contentDescription = "",
                                    tint = darkGreen
                                )
                                // The 2dp end padding keeps the label off the column edge when it
                                // wraps onto a second line.
                                Text(
                                    modifier = Modifier
                                        .padding(end = 2.dp),
                                    text = "Maak offline beschikbaar",
                                    color = darkGreen,
                                    style = MaterialTheme.typography.subtitle2,
                                    fontSize = 13.sp.nonScaledSp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    textAlign = TextAlign.Left
                                )
                            }
                        }
                    }
                }
                // The options row is composed under every footer, even when isOffline is null and
                // no status row is shown. Its bottom padding lifts it off the card edge.
                Row(
                    modifier = Modifier
                        .padding(bottom = 18.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The action receives both navigators captured during composition as well as
                    // sharedViewModel, whose currentBookId it shares with the card tap.
                    Box(
                        modifier = Modifier
                            // The current book id is set before the options sheet opens, the
                            // same as for the player sheet.
                            .clickable(onClick = AudioBookShowOptionsAction(sharedViewModel, navigator, audio, bottomSheetNavigator))
                    ) {
                        // fillMaxWidth stretches the row across the column, so the whole width of
                        // the row is tappable, not only the icon and the label.
                        Row(
                            modifier = Modifier
                                .padding(2.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The padding comes after size(36), so the 8dp end padding is taken
                            // from inside the 36dp square. That leaves the glyph 28dp wide and
                            // 36dp tall.
                            Icon(
                                modifier = Modifier
                                    .size(36.dp)
                                    .padding(end = 8.dp),
                                imageVector = FeatherIcons.MoreHorizontal,
                                contentDescription = "",
                                tint = darkGreen
                            )
                            // The label is limited to one line and is cut with an ellipsis when
                            // the column is too narrow.
                            Text(
                                text = "Meer opties",
                                modifier = Modifier,
                                fontSize = 15.sp.nonScaledSp,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                color = darkGreen,
                                maxLines = 1,
                                style = MaterialTheme.typography.subtitle2
                            )
                        }
                    }
                }
            }
        }
    }
}
