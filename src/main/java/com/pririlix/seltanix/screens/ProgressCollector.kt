/*
 * Decides where the reader opens once the progress request returns. With no data, it uses the
 * book's last location from the local database. With data, it keeps the first item's id for later
 * updates and prefers that item's cfi, falling back to the local location. If the server reports
 * an empty item list, it also posts a starting record on page 1. Both paths set loadWebView true
 * and then clear the stored fetch result.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.BookProgressBody
import com.pririlix.seltanix.network.model.BookProgressRequest
import com.pririlix.seltanix.network.model.BookProgressResponse
import com.pririlix.seltanix.viewmodel.SharedViewModel
import rennolin.SelectEBookLastLocation
import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(
    private val viewModel: SharedViewModel,
    private val databaseRepository: DatabaseRepository,
    private val screen: EpubReaderScreen,
    private val sessionManager: SessionManager,
    private val loadWebView: MutableState<Boolean>,
) : FlowCollector<Response<BookProgressResponse>> {
    override suspend fun emit(value: Response<BookProgressResponse>) {
        val data = value.data
        if (data == null) {
            val storedLocation: SelectEBookLastLocation? =
                databaseRepository.booksQueries
                    .selectEBookLastLocation(screen.bookId.toString())
                    .executeAsOneOrNull()
            // With no stored row the safe-call chain yields null, and toString turns it into the
            // text "null", so cfiToUse is never a Kotlin null.
            val cfi = storedLocation?.lastLocation.toString()
            viewModel.cfiToUse = cfi
            loadWebView.value = true
        } else {
            // With a null or empty items list this stores the text "null".
            viewModel.updateId.value = data.items?.getOrNull(0)?.id.toString()
            val remoteCfi = data.items?.getOrNull(0)?.cfi
            // Prefer the API cfi; fall back to the last local location when it is missing
            val storedLocation: SelectEBookLastLocation? =
                databaseRepository.booksQueries
                    .selectEBookLastLocation(screen.bookId.toString())
                    .executeAsOneOrNull()
            val localCfi: String = storedLocation?.lastLocation.toString()
            // The text "null" counts as missing, just like null or blank. For example, remote
            // "null" or "" picks localCfi, while any other text wins over the local value.
            viewModel.cfiToUse = if (remoteCfi.isNullOrBlank() || remoteCfi == "null") localCfi else remoteCfi

            // Only an explicit empty list posts the starting record; a null items list does not.
            if (data.items?.isEmpty() == true) {
                viewModel.postProgress(
                    request =
                        BookProgressRequest(
                            authorization = sessionManager.authorization,
                            body =
                                BookProgressBody(
                                    currentPageNumber = 1,
                                    totalRenderedPageNumber = 0,
                                    bookSlug = screen.slug,
                                    userId = sessionManager.userUid,
                                ),
                        ),
                )
            }
            loadWebView.value = true
        }
        // Runs after both branches, once loadWebView has been set.
        viewModel._getProgress.value = null
    }
}
