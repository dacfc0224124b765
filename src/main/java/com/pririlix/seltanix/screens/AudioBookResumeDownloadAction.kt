/*
 * Resume callback that resumes the book's download only if no value in the view model's loading
 * states is true. If any download is loading, it opens the limit dialog instead.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import com.pririlix.seltanix.viewmodel.BookViewModel
import rennolin.AudioBook

class AudioBookResumeDownloadAction(
    private val bookViewModel: BookViewModel,
    private val audio: AudioBook,
    private val showDialogLimit: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!bookViewModel.loadingStates.containsValue(true)) {
            bookViewModel.resumeDownload(audio.id)
        } else {
            showDialogLimit.value = true
        }
    }

}
