/*
 * Listens for fetched reading-progress results, drops nulls, and passes each one to a
 * ProgressCollector, which picks the start location and sets loadWebView.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.flow.filterNotNull

class CollectProgress(
    private val viewModel: SharedViewModel,
    private val databaseRepository: DatabaseRepository,
    private val screen: EpubReaderScreen,
    private val sessionManager: SessionManager,
    private val loadWebView: MutableState<Boolean>,
) {
    /**
     * collect suspends until the flow completes, so it holds the calling coroutine for the whole
     * subscription.
     */
    suspend fun collect() {
        viewModel.progressObserver
            .filterNotNull()
            .collect(ProgressCollector(viewModel, databaseRepository, screen, sessionManager, loadWebView))
    }
}
