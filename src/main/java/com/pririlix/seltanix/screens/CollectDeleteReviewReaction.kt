/*
 * Refetches this book's reviews whenever the delete-reaction observer emits a result with data,
 * suspending while that flow keeps emitting.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import kotlinx.coroutines.flow.filterNotNull

suspend fun collectDeleteReviewReaction(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {
    viewModel.deleteReviewReactionObserver.filterNotNull().collect { data ->
        when {
            // Results whose data is null are skipped, so no reload happens for them.
            data.data != null -> {
                getReviews(viewModel,sessionManager, viewModel.bookSlug)
            }
        }
    }
}
