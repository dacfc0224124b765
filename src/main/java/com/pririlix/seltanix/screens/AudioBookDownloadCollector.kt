/*
 * Collects audiobook fetch responses and, for a response with data that allows the user to
 * download, stores each chapter's mp3 reference, then the audio expiry time, and finally asks the
 * shared view model to reload this book's chapters. Responses without data or permission change
 * nothing.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.AudioBookResponse
import com.pririlix.seltanix.viewmodel.SharedViewModel
import rennolin.AudioBook
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.FlowCollector

class AudioBookDownloadCollector(
    private val scope: CoroutineScope,
    private val repository: DatabaseRepository,
    private val book: AudioBook,
    private val sharedViewModel: SharedViewModel
) : FlowCollector<Response<AudioBookResponse>> {
    override suspend fun emit(value: Response<AudioBookResponse>) {
        value.data?.let {
            if (it.isUserAllowToDownload == true) {
                it.chapters?.map {
                    // Each chapter is written in its own async job. awaitAll holds back the expiry
                    // update and reload until every chapter write has finished, and it rethrows a
                    // failing write.
                    scope.async {
                        repository.booksQueries.updateChaptermp3Reference(
                            it.mp3,
                            book.id,
                            it.order?.toLong()
                        )
                    }
                }?.awaitAll()
                repository.booksQueries.updateAudioExpiyDate(it.audioFilesExpiryTimeInUTC, book.id)
                sharedViewModel.reloadAudioBookChaptersIfHeld(book.id)
            }
        }
    }
}
