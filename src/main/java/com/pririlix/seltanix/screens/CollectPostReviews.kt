/*
 * Refetches the reviews for viewModel.bookSlug whenever posting a review yields a result with
 * data, and suspends while the observer emits.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import kotlinx.coroutines.flow.filterNotNull

suspend fun collectPostReviews(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {
    viewModel.postReviewsObserver.filterNotNull().collect { data ->
        when {
            // Results with null data are ignored.
            data.data != null -> {
                getReviews(viewModel,sessionManager, viewModel.bookSlug)
            }
        }
    }
}
