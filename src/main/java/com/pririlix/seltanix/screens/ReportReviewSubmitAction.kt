/*
 * Submits a review report. It passes BookDetailViewModel.postReviewReport a ReviewsRequest
 * carrying the session's authorization, the item's reviewUid and the chosen reason as reportText,
 * then closes the dialog.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.ReviewItems
import com.pririlix.seltanix.network.model.ReviewsRequest
import com.pririlix.seltanix.viewmodel.BookDetailViewModel

/**
 * selectedOption is fixed when the action is built, so a new instance is needed to send a newly
 * chosen reason.
 */
internal class ReportReviewSubmitAction(
    private val bookDetailsViewModel: BookDetailViewModel,
    private val sessionManager: SessionManager,
    private val item: ReviewItems,
    private val selectedOption: String,
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        bookDetailsViewModel.postReviewReport(
            ReviewsRequest(
                sessionManager.authorization,
                reviewUid = item.reviewUid,
                reportText = selectedOption
            )
        )
        onClose()
    }
}
