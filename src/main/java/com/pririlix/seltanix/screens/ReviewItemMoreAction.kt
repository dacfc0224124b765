/*
 * Handles a tap on a review's menu entry. It hides the menu, then opens either the delete dialog
 * or the report dialog by setting the shared MutableState flags that the caller observes.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.ReviewItems

internal class ReviewItemMoreAction(
    private val item: ReviewItems,
    private val sessionManager: SessionManager,
    private val showMore: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val showReportDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu is hidden first, so it does not stay open behind the dialog.
        showMore.value = false
        // Own reviews can be deleted, others can only be reported
        if (item.userUid == sessionManager.userUid) {
            showDeleteDialog.value = true
        } else {
            showReportDialog.value = true
        }
    }
}
