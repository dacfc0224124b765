/*
 * Handles each non-null e-book response for the detail screen. When the response permits download,
 * it builds a DownloadRequest from the response's file URL plus metadata read from the current
 * book detail and hands it, with the progress callback, to viewModel.downloadEpubUrl. Otherwise it
 * re-enables the control, clears the downloading flag and opens the message dialog. In both cases
 * it then clears viewModel.eBook.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.DownloadRequest
import com.pririlix.seltanix.network.model.EBookResponse
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadEpubCollector(
    private val viewModel: BookDetailViewModel,
    private val onDownloadProgressUpdate: (Float) -> Unit,
    private val isEnabled: MutableState<Boolean>,
    private val apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    private val isDownloading: MutableState<Boolean>,
    private val showMessageDialog: MutableState<Boolean>,
) : FlowCollector<Response<EBookResponse>> {
    override suspend fun emit(response: Response<EBookResponse>) {
        // A null data or a null flag counts as not allowed.
        if (response.data?.isUserAllowToDownload == true) {
            val eBookData = DownloadRequest(
                fileUrl = response.data?.fileUrl.toString(),
                cover = BookDetailScreen.bookDetailResponse(apiResponse)?.data?.cover,
                title = BookDetailScreen.bookDetailResponse(apiResponse)?.data?.title,
                author = BookDetailScreen.bookDetailResponse(apiResponse)?.data?.author?.name,
                genres = BookDetailScreen.bookDetailResponse(apiResponse)?.data?.genres?.getOrNull(0).toString(),
                id = BookDetailScreen.bookDetailResponse(apiResponse)?.data?.id.toString(),
                slug = BookDetailScreen.bookDetailResponse(apiResponse)?.data?.slug,
                fileSize = BookDetailScreen.bookDetailResponse(apiResponse)?.data?.download?.ebook?.fileSize
            )

            viewModel.downloadEpubUrl(eBookData, onDownloadProgressUpdate)
        } else {
            // Refused: re-enable the control, clear the downloading flag and raise the message
            // dialog.
            isEnabled.value = true
            BookDetailScreen.setIsDownloading(isDownloading, false)
            BookDetailScreen.setShowMessageDialog(showMessageDialog, true)
        }
        // Runs after either branch; the screen's filterNotNull collector drops this null, so the
        // reset triggers nothing itself.
        viewModel.eBook.value = null
    }
}
