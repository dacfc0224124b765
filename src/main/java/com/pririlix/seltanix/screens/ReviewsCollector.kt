/*
 * Collects review responses and ignores any response without data. A response that carries data
 * triggers getReviews for the view model's current book slug.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.ReviewsResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel

import kotlinx.coroutines.flow.FlowCollector

class ReviewsCollector(
    private val viewModel: BookDetailViewModel,
    private val sessionManager: SessionManager,
) : FlowCollector<Response<ReviewsResponse>> {
    override suspend fun emit(value: Response<ReviewsResponse>) {
        if (value.data != null) {
            getReviews(
                viewModel,
                sessionManager,
                viewModel.bookSlug
            )
        }
    }
}
