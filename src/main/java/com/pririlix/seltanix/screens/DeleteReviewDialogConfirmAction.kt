/*
 * Confirms a review deletion. It builds a ReviewsRequest from the session's authorization and the
 * item's reviewUid, passes it to BookDetailViewModel.deleteReviews, and then calls onClose to
 * close the dialog.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.ReviewItems
import com.pririlix.seltanix.network.model.ReviewsRequest
import com.pririlix.seltanix.viewmodel.BookDetailViewModel

internal class DeleteReviewDialogConfirmAction(
    private val bookDetailsViewModel: BookDetailViewModel,
    private val sessionManager: SessionManager,
    private val item: ReviewItems,
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        bookDetailsViewModel.deleteReviews(
            ReviewsRequest(
                sessionManager.authorization,
                reviewUid = item.reviewUid
            )
        )
        onClose()
    }
}
