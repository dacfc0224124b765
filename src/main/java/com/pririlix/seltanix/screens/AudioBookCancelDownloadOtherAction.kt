/*
 * Invoking it hands the audiobook's id to cancelAllDownloads, first on the book view model, then
 * on the detail view model.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import rennolin.AudioBook

class AudioBookCancelDownloadOtherAction (
    private val bookViewModel: BookViewModel,
    private val audio: AudioBook,
    private val bookDetailViewModel: BookDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        bookViewModel.cancelAllDownloads(audio.id)
        bookDetailViewModel.cancelAllDownloads(audio.id)
    }
}
