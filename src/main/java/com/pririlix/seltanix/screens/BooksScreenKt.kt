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
import com.pririlix.seltanix.utils.getNonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import compose.icons.FeatherIcons
import compose.icons.feathericons.CheckCircle
import compose.icons.feathericons.DownloadCloud
import compose.icons.feathericons.MoreHorizontal

import rennolin.AudioBook
import rennolin.AudioBookExpiryDate
import rennolin.Audiobooks_Downloads
import rennolin.Chapters

import kotlinx.coroutines.flow.filterNotNull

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
    var showDialogStorage by remember { mutableStateOf(false) }
    if (showDialogStorage) {
        MessageDialog(
            onDismissRequest = { showDialogStorage = false },
            showDialog = showDialogStorage,
            title = stringResource(Res.string.storage_space_title),
            text = stringResource(Res.string.storage_space_message),
        )
    }
    // Set when a download is requested while another is still active. Dismissing the dialog clears
    // it.
    var showDialogLimit by remember { mutableStateOf(false) }
    if (showDialogLimit) {
        MessageDialog(
            onDismissRequest = { showDialogLimit = false },
            showDialog = showDialogLimit,
            title = stringResource(Res.string.dialog_active_download_title),
            text = stringResource(Res.string.dialog_active_download_message),
        )
    }
    // Keyed on the authorization, so a new session cancels this collector and starts a fresh one.
    // filterNotNull skips the null state, so only real results are handled. All rows below are
    // keyed by this card's audio.id, not by an id taken from the response.
    LaunchedEffect(sessionManager.authorization) {
        bookDetailViewModel.audioBookUpdateObserver.filterNotNull().collect { result ->
            result.fold(
                onSuccess = { response ->
                    databaseRepository.booksQueries.transaction {
                        // Update Chapters in the database
                        val audioBook = response.audioBook
                        // A null audioBook or null chapter list skips the chapter sync. The audio
                        // book, download link and expiry steps below still run using their
                        // fallbacks. All these writes share one transaction, so an exception part
                        // way rolls all of them back.
                        audioBook?.chapters?.forEach { chapter ->
                            // Check if a row with the same ID exists in the Chapters table
                            val existingRow = databaseRepository.booksQueries
                                .selectChapterById(chapter.id)
                                .executeAsOneOrNull()
                            // The server's play position is always written, replacing any stored
                            // value for this chapter.
                            val lastPlayPosition = chapter.lastPlayPosition
                            // An existing chapter keeps its stored fileReference, so a path to a
                            // downloaded file survives the refresh. fileSize is reset to 0 in both
                            // branches.
                            if (existingRow == null) {
                                if (chapter.fileReference != null && !existingRow?.fileReference.isNullOrBlank()) {
                                    // Builds a relative path of FOLDER_ID, the book id, "/",
                                    // FILE_CHAPTERS, the chapter id and ".mp3". For book 12 and
                                    // chapter 7 this gives "<FOLDER_ID>12/<FILE_CHAPTERS>7.mp3".
                                    val pathChapter = buildString {
                                        append(ContentTypes.FOLDER_ID.idValue)
                                        append("${audio.id}")
                                        append("/")
                                        append(ContentTypes.FILE_CHAPTERS.idValue)
                                        append("${chapter.id}.mp3")
                                    }
                                    databaseRepository.booksQueries.insertChapter(
                                        Chapters(
                                            id = chapter.id,
                                            title = chapter.title,
                                            description = chapter.description,
                                            duration = chapter.duration,
                                            lastPlayPosition = lastPlayPosition,
                                            fileReference = pathChapter,
                                            fileSize = 0,
                                            sortNr = chapter.sortNr,
                                            audioBookId = chapter.audioBookId,
                                        )
                                    )
                                }
                            } else {
                                // Row exists, update it
                                databaseRepository.booksQueries.updateChapter(
                                    Chapters(
                                        id = chapter.id,
                                        title = chapter.title,
                                        description = chapter.description,
                                        duration = chapter.duration,
                                        lastPlayPosition = lastPlayPosition,
                                        fileReference = existingRow.fileReference,
                                        fileSize = 0,
                                        sortNr = chapter.sortNr,
                                        audioBookId = chapter.audioBookId,
                                    )
                                )
                            }
                        }
                        // Check if a row with the same ID exists in the Audiobooks table
                        val existingRow = databaseRepository.booksQueries
                            .selectAudioBookById(audio.id)
                            .executeAsOneOrNull()

                        // A missing flag becomes 0 rather than keeping the stored value. A
                        // response without audioBook therefore clears isPrivate and isOffline.
                        val isPrivate = audioBook?.isPrivate ?: 0
                        val isOffline = audioBook?.isOffline ?: 0
                        // Falls back to the stored size when the response has none. This stays
                        // null only if both are missing.
                        val fileSize = audioBook?.fileSize ?: existingRow?.fileSize
                        // The response value is used only when it is positive. A 0 or null keeps
                        // whatever isFirst is already stored.
                        val isFirst = audioBook?.isFirst?.takeIf { it == 1L || it > 0L }
                            ?: existingRow?.isFirst
                        val fileReference =
                            audioBook?.fileSize?.toIntOrNull() ?: existingRow?.fileReference

                        // This is an upsert on audio.id. Descriptive fields come from the card's
                        // audio, not from the response, and duration is written as null in both
                        // branches.
                        if (existingRow == null) {
                            // Row does not exist, insert it
                            databaseRepository.booksQueries.insertAudioBook(
                                AudioBook(
                                    id = audio.id,
                                    title = audio.title,
                                    author = audio.author,
                                    description = audio.description,
                                    imageName = audio.imageName,
                                    categoryId = audio.categoryId,
                                    lastPlayPosition = audio.lastPlayPosition,
                                    duration = null,
                                    fileReference = fileReference,
                                    fileSize = fileSize,
                                    iconUri = audio.iconUri,
                                    downloadId = audio.downloadId,
                                    isFirst = isFirst,
                                    isPrivate = isPrivate,
                                    isOffline = isOffline,
                                )
                            )
                        } else {
                            databaseRepository.booksQueries.updateAudioBook(
                                AudioBook(
                                    id = audio.id,
                                    title = audio.title,
                                    author = audio.author,
                                    description = audio.description,
                                    imageName = audio.imageName,
                                    categoryId = audio.categoryId,
                                    lastPlayPosition = audio.lastPlayPosition,
                                    duration = null,
                                    fileReference = fileReference,
                                    fileSize = fileSize,
                                    iconUri = audio.iconUri,
                                    downloadId = audio.downloadId,
                                    isFirst = isFirst,
                                    isPrivate = isPrivate,
                                    isOffline = isOffline,
                                )
                            )
                        }

                        // The link row is read before the let so the insert-or-update choice is
                        // made once. When the response has no downloadId, the existing link row is
                        // left unchanged.
                        val existingLinkRow = databaseRepository.booksQueries
                            .selectAudioBookDownloadId(audio.id).executeAsOneOrNull()
                        // Update Audiobooks_Downloads table
                        audioBook?.downloadId?.let { downloadId ->
                            if (existingLinkRow == null) {
                                // Row does not exist, insert it
                                databaseRepository.booksQueries.insertAudioBookDownloadId(
                                    Audiobooks_Downloads(
                                        audioBookId = audio.id,
                                        downloadId = downloadId.toString(),
                                    )
                                )
                            } else {
                                // Row exists, update it
                                databaseRepository.booksQueries.updateAudioBookDownloadId(
                                    Audiobooks_Downloads(
                                        audioBookId = audio.id,
                                        downloadId = downloadId.toString(),
                                    )
                                )
                            }
                        }
                        // A missing expiry is stored as an empty string and missing plays as 0, so
                        // the old values are overwritten rather than kept.
                        val expiryDate = audioBook?.expiryDate ?: ""
                        val playsLeft = audioBook?.playsLeft ?: 0
                        val expiryExisting = databaseRepository.booksQueries
                            .selectAudioBookExpiryDate(audio.id).executeAsOneOrNull()
                        // A new row takes its downloadId from the response. An existing row keeps
                        // its stored downloadId, and only the expiry and plays left change.
                        if (expiryExisting == null) {
                            databaseRepository.booksQueries.insertAudioBookExpiryDate(
                                AudioBookExpiryDate(
                                    audioBookId = audio.id,
                                    downloadId = audioBook?.downloadId.toString(),
                                    expiryDate = expiryDate,
                                    playsLeft = playsLeft
                                )
                            )
                        } else {
                            databaseRepository.booksQueries.updateAudioBookExpiryDate(
                                AudioBookExpiryDate(
                                    audioBookId = audio.id,
                                    downloadId = expiryExisting.downloadId,
                                    expiryDate = expiryDate,
                                    playsLeft = playsLeft
                                )
                            )
                        }
                    }
                },
                onFailure = { error -> }
            )
        }
    }
    // currentOrThrow throws if no Voyager navigator is provided above this item in the
    // composition.
    val navigator = LocalNavigator.currentOrThrow
    val bottomSheetNavigator = LocalBottomSheetNavigator.current
    Card(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .height(222.dp)
            .fillMaxWidth()
            .clickable {
                // The current book id is set before the refresh request and before the player
                // sheet opens.
                sharedViewModel.setCurrentBookId(audio.id)
                val expiryDate: String? = databaseRepository.booksQueries
                    .selectAudioBookExpiryDate(audio.id).executeAsOneOrNull()?.expiryDate
                // The stored expiry is compared with the current UTC time. A negative result
                // requests a fresh update, whose response is written by the collector above. A
                // null result skips the request.
                val currentTime = bookDetailViewModel.getCurrentDateTimeInUTC()
                val comparison = bookDetailViewModel.compareDateTimes(expiryDate.toString(), currentTime)
                if (comparison != null && comparison < 0) bookDetailViewModel.getAudioBookUpdate(
                    AudioBookRequest(
                        audio.downloadId.toString(),
                        sessionManager.authorization
                    )
                )

                // The player sheet opens at once; it does not wait for the update request to
                // finish.
                bottomSheetNavigator.show(
                    MusicPlayerScreen(audio.id)
                )
            },
        shape = RoundedCornerShape(12.dp)
    )
    {
        Row(
            modifier = Modifier
                .background(itemGreen, RoundedCornerShape(8.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Card(
                modifier = Modifier
                    .width(144.dp)
                    .padding(start = 16.dp)
                    .height(188.dp)
                    .padding(end = 8.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                // Determine which image source to use
                val baseSource = remember(audio.id, audio.iconUri) {
                    when {
                        audio.iconUri == null -> coverPlaceholder
                        // If remote audio have a cached or actual icon url
                        else -> audio.iconUri.takeIf { it.isNotBlank() }
                            ?: "coverPlaceholder"
                    }
                }
                CoilImage(
                    baseSource,
                    modifier = Modifier.fillMaxWidth(),
                    contentDescription = "Book Icon",
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 20.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            )
            {
                Text(
                    modifier = Modifier
                        .padding(top = 6.dp),
                    text = audio.title.toString(),
                    style = MaterialTheme.typography.body2,
                    fontSize = getNonScaledSp(fontSize = 18.sp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    color = grey9
                )
                Text(
                    text = audio.author.toString(),
                    style = MaterialTheme.typography.subtitle2,
                    fontSize = getNonScaledSp(fontSize = 14.sp),
                    color = grey5
                )
                // The weighted spacer takes the leftover height, pushing the divider and status
                // rows to the bottom of the fixed-height card.
                Spacer(Modifier.weight(weight = 1f, fill = true))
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
                val progress = try {
                    // Example: 3 of 8 chapters have a file gives 3.0 / 8 * 100 = 37.5. The label
                    // shows "37.5" and the ring progress is 0.375. With no chapters, nothing is
                    // divided and the values stay at 0.
                    if (totalCount.isNotEmpty()) percent = fileCount.toDouble() / totalCount.size * 100
                    percentage = if (totalCount.isNotEmpty()) percent.formatOneDecimal() else "0.0"
                    if (totalCount.isNotEmpty()) percent.toFloat() / 100f else 0f
                } catch (e: Exception) {
                    e.printStackTrace()
                    recordException(e)
                    0f
                }
                val fileSize = databaseRepository.booksQueries
                    .selectFileSizeAudioBook(audio.id)
                    .executeAsOneOrNull()?.fileSize
                // A null isOffline means the book has no row, so no offline status or download
                // action is shown. A value of 1 or more shows download progress, and 0 or below
                // offers to make the book offline.
                if (isOffline != null) {
                    if (isOffline >= 1L) {
                        Spacer(
                            modifier =
                                Modifier
                                    .height(8.dp)
                        )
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
                                        Icon(
                                            imageVector = FeatherIcons.CheckCircle,
                                            contentDescription = "",
                                            modifier = Modifier
                                                .weight(1f, fill = false)
                                                .padding(end = 8.dp),
                                            tint = green
                                        )
                                        Text(
                                            text = "Offline beschikbaar",
                                            color = green,
                                            style = MaterialTheme.typography.subtitle2,
                                            fontSize = getNonScaledSp(fontSize = 13.sp),
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2,
                                            textAlign = TextAlign.Left
                                        )
                                    }
                                }
                            } else if (isDownloading == false) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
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
                                        Icon(
                                            painter = painterResource(Res.drawable.play),
                                            contentDescription = "Icon",
                                            modifier = Modifier
                                                .width(20.dp)
                                                .height(20.dp)
                                                .clickable {
                                                    // Only one download may run at a time. Any true
                                                    // value in loadingStates shows the limit dialog
                                                    // instead of starting this one.
                                                    if (bookViewModel.loadingStates.containsValue(true)) {
                                                        showDialogLimit = true
                                                    } else {
                                                        // isResume true continues the partial download
                                                        // rather than starting it over.
                                                        bookViewModel.downloadAudioBook(
                                                            chapters = null,
                                                            ids = audio.id.toString(),
                                                            isResume = true
                                                        )
                                                    }
                                                },
                                            tint = darkGreen
                                        )
                                    }
                                    Text(
                                        text = "Hervat download ($percentage%)",
                                        modifier = Modifier
                                            .padding(start = 8.dp)
                                            .clickable {
                                                // The active download limit is checked before
                                                // storage, so only one dialog appears. fileSize is
                                                // null when the book has no size row.
                                                if (bookViewModel.loadingStates.containsValue(true)) {
                                                    showDialogLimit = true
                                                } else if (!bookViewModel.hasEnoughStorage(fileSize)) {
                                                    showDialogStorage = true
                                                } else {
                                                    bookViewModel.downloadAudioBook(
                                                        chapters = null,
                                                        ids = audio.id.toString(),
                                                        isResume = true
                                                    )
                                                }
                                            },
                                        color = darkGreen,
                                        style = MaterialTheme.typography.subtitle2,
                                        fontSize = getNonScaledSp(fontSize = 13.sp),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                        textAlign = TextAlign.Left
                                    )
                                }
                            } else if (isDownloading == true) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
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
                                        CircularProgressIndicator(
                                            progress = if (!progress.isNaN()) progress else 0f,
                                            modifier = Modifier
                                                .width(28.dp)
                                                .height(28.dp),
                                            color = darkGreen,
                                            strokeWidth = 4.dp,
                                        )
                                        Icon(
                                            painter = painterResource(Res.drawable.pause),
                                            contentDescription = "Icon",
                                            modifier = Modifier
                                                .size(16.dp)
                                                .clickable {
                                                    // The pause icon and the label next to it both pause
                                                    // this book's download.
                                                    bookViewModel.pauseDownload(
                                                        ids = audio.id.toString(),
                                                        bookDetailViewModel = bookDetailViewModel
                                                    )
                                                },
                                            tint = darkGreen
                                        )
                                    }
                                    Text(
                                        text = "$percentage% offline beschikbaar",
                                        modifier = Modifier
                                            .padding(start = 8.dp)
                                            .clickable {
                                                bookViewModel.pauseDownload(
                                                    ids = audio.id.toString(),
                                                    bookDetailViewModel = bookDetailViewModel
                                                )
                                            },
                                        color = darkGreen,
                                        style = MaterialTheme.typography.subtitle2,
                                        fontSize = getNonScaledSp(fontSize = 13.sp),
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
                                .clickable {
                                    if (bookViewModel.loadingStates.containsValue(true)) {
                                        showDialogLimit = true
                                    } else if (!bookViewModel.hasEnoughStorage(fileSize)) {
                                        showDialogStorage = true
                                    } else {
                                        // isResume false starts the download from the beginning,
                                        // since the book is not marked offline yet.
                                        bookViewModel.downloadAudioBook(
                                            chapters = null,
                                            ids = audio.id.toString(),
                                            isResume = false
                                        )
                                    }
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Icon(
                                    modifier = Modifier
                                        .padding(end = 8.dp),
                                    imageVector = FeatherIcons.DownloadCloud,
                                    contentDescription = "",
                                    tint = darkGreen
                                )
                                Text(
                                    modifier = Modifier
                                        .padding(end = 2.dp),
                                    text = "Maak offline beschikbaar",
                                    color = darkGreen,
                                    style = MaterialTheme.typography.subtitle2,
                                    fontSize = getNonScaledSp(fontSize = 13.sp),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    textAlign = TextAlign.Left
                                )
                            }
                        }
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(bottom = 18.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .clickable {
                                // The current book id is set before the options sheet opens, the
                                // same as for the player sheet.
                                sharedViewModel.setCurrentBookId(audio.id)
                                bottomSheetNavigator.show(
                                    BookOptionsScreen(audio, navigator)
                                )
                            }
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(2.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                modifier = Modifier
                                    .size(36.dp)
                                    .padding(end = 8.dp),
                                imageVector = FeatherIcons.MoreHorizontal,
                                contentDescription = "",
                                tint = darkGreen
                            )
                            Text(
                                text = "Meer opties",
                                modifier = Modifier,
                                fontSize = getNonScaledSp(fontSize = 15.sp),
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
