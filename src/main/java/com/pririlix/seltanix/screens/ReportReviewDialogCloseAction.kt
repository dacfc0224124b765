/*
 * Function object that only forwards to the given close callback.
 */
package com.pririlix.seltanix.screens

internal class ReportReviewDialogCloseAction(
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
