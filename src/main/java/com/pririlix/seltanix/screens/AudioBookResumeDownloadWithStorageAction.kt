/*
 * Resume callback that checks storage first. If free space is below the file size, it shows the
 * storage dialog. Otherwise it resumes only when no download is loading, and shows the limit
 * dialog if one is.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import com.pririlix.seltanix.getAvailableStorage
import com.pririlix.seltanix.viewmodel.BookViewModel
import rennolin.AudioBook

class AudioBookResumeDownloadWithStorageAction(
    private val fileSize: Long?,
    private val bookViewModel: BookViewModel,
    private val audio: AudioBook,
    private val showDialogStorage: MutableState<Boolean>,
    private val showDialogLimit: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A null file size counts as 0, so the storage check then fails only if available storage
        // is below zero.
        if (getAvailableStorage() < (fileSize ?: 0L)) {
            showDialogStorage.value = true
        } else {
            if (!bookViewModel.loadingStates.containsValue(true)) {
                bookViewModel.resumeDownload(audio.id)
            } else {
                showDialogLimit.value = true
            }
        }
    }

}
