/*
 * Handles a tap on the listen button by checking the signed-in email's stored audiobooks for the
 * book shown. A stored book gets an optional refresh request and the player sheet opens at once. A
 * new book is written and downloaded while fewer than five offline audiobooks exist; otherwise the
 * limit dialog flag is raised. isLoadingAudio is set first and cleared on the stored and limit
 * paths, but not on the download path.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.AudioBookRequest
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

internal class AudioPlayClickAction(
    private val databaseRepository: DatabaseRepository,
    private val sessionManager: SessionManager,
    private val sharedViewModel: SharedViewModel,
    private val viewModel: BookDetailViewModel,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val countOfflineAudiobooks: Int,
    private val isLoadingAudio: MutableState<Boolean>,
    private val apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    private val showDialogAudio: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isLoadingAudio.value = true
        val allAudioBook = databaseRepository.booksQueries
            .selectAllAudioBook(sessionManager.email).executeAsList()

        // toString() on a nullable gives the text "null" when the response or its data is missing,
        // and that text is what gets matched and stored as the current id.
        val id = (apiResponse.value?.data as? MonthlyBookDetailResponse)?.id.toString()
        val containsBook = allAudioBook.any { audioBook ->
            audioBook.id == id
        }

        if (containsBook) {
            // Book exists in the database
            sharedViewModel.currentBookId = id
            isLoadingAudio.value = false

            val audioBookId =
                (apiResponse.value?.data as? MonthlyBookDetailResponse)?.download?.audioBook?.id.toString()

            val expiryDate =
                databaseRepository.booksQueries.selectAudioBookExpiryDate(id)
                    .executeAsOneOrNull()

            val compare =
                viewModel.compareDateTimes(expiryDate?.expiryDate.toString(), viewModel.getCurrentDateTimeInUTC())

            // A null comparison result skips the refresh; only a negative result from comparing
            // the stored expiry with now sends it. A missing expiry row still reaches
            // compareDateTimes as the string "null".
            if (compare != null && compare < 0) {

                val audioBookRequest = AudioBookRequest(
                    id = audioBookId,
                    authorization = sessionManager.authorization
                )
                viewModel.getAudioBookUpdate(audioBookRequest)

            }

            // Opens without waiting for the refresh request, whose fresh references reach the player once stored.
            val screen = MusicPlayerScreen(id)
            bottomSheetNavigator.show(screen)


        } else {
            // Book does not exist in the database
            if (countOfflineAudiobooks < 5) {
                viewModel.isOfflineDownload = false
                val cId =
                    (apiResponse.value?.data as? MonthlyBookDetailResponse)?.download?.audioBook?.id.toString()
                // createAudioBook runs only when data is a MonthlyBookDetailResponse, yet the
                // download request below is sent either way, then with cId as "null".
                apiResponse.value?.data?.let {
                    (it as? MonthlyBookDetailResponse)?.let { it1 ->
                        viewModel.createAudioBook(
                            it1
                        )
                    }
                }

                val audioBookRequest = AudioBookRequest(
                    id = cId,
                    authorization = sessionManager.authorization
                )

                viewModel.getAudioBookDownload(audioBookRequest)

            } else {
                // Handle case where there are 5 or more offline audiobooks
                isLoadingAudio.value = false
                // At five or more stored offline audiobooks nothing is downloaded; the caller's
                // dialog state is raised instead.
                showDialogAudio.value = true

            }
        }
    }
}
