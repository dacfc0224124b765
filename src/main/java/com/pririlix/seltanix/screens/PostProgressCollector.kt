/*
 * Handles the result of posting reading progress: a successful post triggers a new progress fetch
 * for the same book, so the reader picks up the freshly created record.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.BookProgressPostResponse
import com.pririlix.seltanix.network.model.BookProgressRequest
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.flow.FlowCollector

class PostProgressCollector(
    private val viewModel: SharedViewModel,
    private val sessionManager: SessionManager,
    private val screen: EpubReaderScreen,
) : FlowCollector<Response<BookProgressPostResponse>> {
    override suspend fun emit(value: Response<BookProgressPostResponse>) {
        // A response without data is ignored and left in place, so neither the re-fetch nor the
        // reset below happens for it.
        if (value.data != null) {
            viewModel.getProgress(
                request =
                    BookProgressRequest(
                        authorization = sessionManager.authorization,
                        userId = sessionManager.userUid,
                        bookSlug = screen.slug,
                    ),
            )
            // Cleared only after the re-fetch has been requested.
            viewModel._postProgress.value = null
        }
    }
}
