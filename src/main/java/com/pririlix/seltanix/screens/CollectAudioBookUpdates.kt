package com.pririlix.seltanix.screens

import androidx.compose.runtime.State

import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

suspend fun CoroutineScope.collectAudioBookUpdates(
    viewModel: BookDetailViewModel,
    repository: DatabaseRepository,
    apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    sharedViewModel: SharedViewModel
) {
    viewModel.audioBookUpdateObserver.filterNotNull().collect { response ->
        if (response.data?.isUserAllowToDownload == true) {
            // Each chapter's fresh mp3 reference is written in its own coroutine. awaitAll waits
            // for all of them, so the expiry date is written only after every chapter is updated.
            response.data.chapters?.map { audioChapter ->
                async {
                    updateChapterMp3References(repository, audioChapter, apiResponse)
                }
            }?.awaitAll()
            repository.booksQueries.updateAudioExpiyDate(
                response.data.audioFilesExpiryTimeInUTC,
                apiResponse.value?.data?.id.toString()
            )
            sharedViewModel.reloadAudioBookChaptersIfHeld(apiResponse.value?.data?.id.toString())
        }
        // Cleared once handled, so a detail opened later does not write it into its own book.
        viewModel.audioBookUpdate.value = null
    }
}
