/*
 * Reloads the reviews for viewModel.bookSlug each time a review deletion reports data, and
 * suspends while the observer keeps emitting.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import kotlinx.coroutines.flow.filterNotNull

suspend fun collectDeleteReviews(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {
    // filterNotNull drops null emissions, so the when block always gets a result object.
    viewModel.deleteReviewsObserver.filterNotNull().collect { data ->
        when {
            data.data != null -> {
                getReviews(viewModel,sessionManager, viewModel.bookSlug)
            }
        }
    }
}
