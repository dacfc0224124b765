/*
 * Builds item content that renders the review at a given index with ReviewView, passing the
 * session manager and view model through.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.ReviewItems
import com.pririlix.seltanix.viewmodel.BookDetailViewModel

fun ReviewItemContent(
    items: List<Any?>,
    sessionManager: SessionManager,
    viewModel: BookDetailViewModel
): @Composable() (LazyItemScope.(index: Int) -> Unit) {
    return {
        // Each element must be a non-null ReviewItems and the index must be in range, or this line
        // throws.
        val reviewItem = items[it] as ReviewItems
        ReviewView(reviewItem, sessionManager, viewModel)
    }
}
