/*
 * A no-argument callback that cancels downloads for one audiobook by passing its id to the book
 * view model and then to the detail view model.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import rennolin.AudioBook

class AudioBookCancelDownloadAction (
    private val bookViewModel: BookViewModel,
    private val audio: AudioBook,
    private val bookDetailViewModel: BookDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        bookViewModel.cancelAllDownloads(audio.id)
        bookDetailViewModel.cancelAllDownloads(audio.id)
    }
}
