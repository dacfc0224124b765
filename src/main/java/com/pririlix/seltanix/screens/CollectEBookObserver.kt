/*
 * Connects the view model's e-book observer to a DownloadEpubCollector, passing along the progress
 * callback and the state flags for enabling, downloading and the message dialog.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import kotlinx.coroutines.flow.filterNotNull

/**
 * Unlike the audio entry point, this function takes no CoroutineScope receiver and has public
 * visibility, so it can be called from any coroutine.
 */
suspend fun collectEBookObserver(
    viewModel: BookDetailViewModel,
    onDownloadProgressUpdate: (Float) -> Unit,
    isEnabled: MutableState<Boolean>,
    apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    isDownloading: MutableState<Boolean>,
    showMessageDialog: MutableState<Boolean>
) {
    // Null emissions are dropped before DownloadEpubCollector sees them. This call suspends for as long
    // as the flow stays active.
    viewModel.eBookObserver.filterNotNull().collect(
        DownloadEpubCollector(
            viewModel = viewModel,
            onDownloadProgressUpdate = onDownloadProgressUpdate,
            isEnabled = isEnabled,
            apiResponse = apiResponse,
            isDownloading = isDownloading,
            showMessageDialog = showMessageDialog
        )
    )
}
