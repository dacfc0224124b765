/*
 * Fetches the next page of purchased books as a list scrolls: each index emitted into this
 * collector is compared with the loaded item count, and at the last item it advances the view
 * model's page index and requests 15 more, using the shared loading flag to hold off repeat
 * requests.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.PurchasedBooksRequest
import com.pririlix.seltanix.network.model.PurchasedBooksResponse
import com.pririlix.seltanix.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.FlowCollector

class PurchasedBooksCollector(
        private val isLoadingMore: MutableState<Boolean>,
        private val homeViewModel: HomeViewModel,
        private val sessionManager: SessionManager,
        private val purchasedBooksDelegate: State<Response<PurchasedBooksResponse>?>
        ) : FlowCollector<Int> {

    override suspend fun emit(index: Int) {

        // A missing response or data counts as 0 items and 0 pages, and the total > 0 check then
        // blocks any request.
        val total = purchasedBooksDelegate.value?.data?.items?.size ?: 0
        val pages = purchasedBooksDelegate.value?.data?.totalPages ?: 0

        // Request the next page once the last loaded item has been reached, while pages remain
        // (pages are counted from 0, so the last one is pages - 1)
        if (index >= total - 1 && !isLoadingMore.value && total > 0 && homeViewModel.purchasedPageIndex < pages - 1 ) {
            isLoadingMore.value = true
            // The index is raised before the request is built, so the request carries the new
            // page; with 3 pages and page 0 loaded, it asks for page 1.
            homeViewModel.purchasedPageIndex += 1
            val nextPageRequest = PurchasedBooksRequest(
                sessionManager.authorization,
                homeViewModel.purchasedPageIndex,
                15
            )
            homeViewModel.getPurchasedBooks(nextPageRequest)

            // The flag is cleared once getPurchasedBooks returns, so a later emit can request the
            // following page.
            isLoadingMore.value = false
        }

    }
}
