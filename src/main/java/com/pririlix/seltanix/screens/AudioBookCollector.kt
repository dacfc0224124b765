/*
 * Reacts to each audio-book response. When downloading is allowed, it stores every chapter row and
 * the audio expiry time under the current book's id, then replaces the bottom sheet with a
 * MusicPlayerScreen. Otherwise it hides the sheet and raises the message dialog. Both paths clear
 * the loading flag and reset viewModel.audioBook to null. The book id is read from apiResponse
 * each time a step needs it.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.AudioBookResponse
import com.pririlix.seltanix.network.model.Chapters
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class AudioBookCollector(
    private val databaseRepository: DatabaseRepository,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val sharedViewModel: SharedViewModel,
    private val viewModel: BookDetailViewModel,
    private val scope: CoroutineScope,
    private val apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    private val showMessageDialog: MutableState<Boolean>,
    private val isLoadingAudio: MutableState<Boolean>
) : FlowCollector<Response<AudioBookResponse>> {

    override suspend fun emit(response: Response<AudioBookResponse>) {
        val data = response.data
        // A null permission flag counts as not allowed, because only an explicit true passes this
        // check.
        if (data != null && data.isUserAllowToDownload == true) {
            // Each chapter insert starts as its own coroutine in scope, so inserts may run at the
            // same time. awaitAll makes the expiry update wait for all of them and rethrows if any
            // insert fails. A null chapters list skips both the inserts and the wait.
            data.chapters?.map { chapters: Chapters ->
                scope.async {
                    databaseRepository.booksQueries.insertChapterItems(
                        chapters.order?.toLong(),
                        chapters.chapter,
                        chapters.mp3,
                        chapters.duration?.toLong(),
                        "",
                        apiResponse.value?.data?.id.toString()
                    )
                }
            }?.awaitAll()

            // This update runs only after every chapter insert has finished.
            databaseRepository.booksQueries.updateAudioExpiyDate(
                data.audioFilesExpiryTimeInUTC,
                apiResponse.value?.data?.id.toString()
            )

            bottomSheetNavigator.hide()
            sharedViewModel.currentBookId = apiResponse.value?.data?.id.toString()

            // The player sheet opens one second after the previous sheet is hidden.
            delay(1000)
            bottomSheetNavigator.show(
                MusicPlayerScreen(
                    apiResponse.value?.data?.id.toString()
                )
            )
            isLoadingAudio.value = false
            viewModel.audioBook.value = null
        } else {
            // Downloading is not allowed for this user, or there is no data
            bottomSheetNavigator.hide()
            showMessageDialog.value = true
            isLoadingAudio.value = false
            viewModel.audioBook.value = null
        }
    }
}
