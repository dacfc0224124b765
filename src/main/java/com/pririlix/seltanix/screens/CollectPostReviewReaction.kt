/*
 * Refreshes the review list after every posted reaction whose result carries data, keeping the
 * collecting coroutine suspended on the observer.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import kotlinx.coroutines.flow.filterNotNull

suspend fun collectPostReviewReaction(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {
    viewModel.postReviewReactionObserver.filterNotNull().collect { data ->
        when {
            // A result with null data leaves the current reviews unchanged.
            data.data != null -> {
                getReviews(viewModel,sessionManager, viewModel.bookSlug)
            }
        }
    }
}
