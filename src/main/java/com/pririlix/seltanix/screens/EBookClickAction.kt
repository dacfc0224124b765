/*
 * Acts as the ebook button's click handler, implementing the function type so it can be passed
 * directly as an onClick. If isEnabled is false, a click does nothing. A book already on the
 * device opens the reader using the values in the shared Refs. Otherwise the handler checks
 * storage first, then the stored-book limit, and only then requests the download and updates the
 * UI state.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import com.pririlix.seltanix.getAvailableStorage
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.EBookRequest
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import rennolin.EBook
import kotlin.jvm.internal.Ref

class EBookClickAction(
    private val isEnabled: MutableState<Boolean>,
    private val hasBook: Ref.BooleanRef,
    private val navigator: Navigator,
    private val title: Ref.ObjectRef<String>,
    private val storedEBookId: Ref.ObjectRef<String>,
    private val eBookFilePath: Ref.ObjectRef<String>,
    private val slug: Ref.ObjectRef<String>,
    private val fileSize: Ref.ObjectRef<Int?>,
    private val epubBooksList: List<EBook>,
    private val viewModel: BookDetailViewModel,
    private val sessionManager: SessionManager,
    private val downloadId: String,
    private val showDialogStorage: MutableState<Boolean>,
    private val isDownloading: MutableState<Boolean>,
    private val showDialogBook: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (isEnabled.value) {
            if (hasBook.element) {
                navigator.parent
                    ?.parent
                    ?.parent
                    ?.push(EpubReaderScreen(title.element, storedEBookId.element, eBookFilePath.element, slug.element))
            } else {
                when {
                    // A null file size counts as 0, so that case never shows the storage dialog
                    // unless the available storage is negative. For example, 5,000,000 available
                    // against a size of 8,000,000 opens the storage dialog.
                    getAvailableStorage() < (fileSize.element?.toLong() ?: 0L) -> {
                        showDialogStorage.value = true
                    }

                    // The limit is checked only after the storage check passes, so with ten or
                    // more stored ebooks the book-limit dialog is shown instead of starting a
                    // download.
                    epubBooksList.size >= 10 -> {
                        showDialogBook.value = true
                    }

                    else -> {
                        viewModel.getEBookDownload(
                            eBookRequest = EBookRequest(downloadId, sessionManager.authorization)
                        )

                        // Clearing isEnabled makes later clicks return early, so repeated taps
                        // cannot start a second request. Setting isDownloading switches
                        // DownloadButtonContent to its spinner and percentage.
                        isEnabled.value = false
                        isDownloading.value = true
                    }
                }
            }
        }
    }
}
