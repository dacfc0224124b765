/*
 * Shows a confirmation snackbar for every report result that carries data, then clears
 * postReviewReport. The caller passes the scope that runs the snackbar.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.SnackbarHostState
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

suspend fun collectPostReviewReport(
    viewModel: BookDetailViewModel,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState
) {
    viewModel.postReviewReportObserver.filterNotNull().collect { data ->
        when {
            data.data != null -> {
                // showSnackbar suspends until the snackbar is dismissed, so launching it in a
                // separate coroutine keeps the collector receiving new results.
                scope.launch {
                    snackbarHostState.showSnackbar("succesvol ingediend")
                }
                // Runs right after the launch, without waiting for the snackbar to close.
                viewModel.postReviewReport.value = null
            }
        }
    }
}
