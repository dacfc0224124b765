/*
 * Subscribes to the view model's progress-post results, skips nulls, and hands each response to a
 * PostProgressCollector tied to this reader screen.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.flow.filterNotNull

class CollectPostProgress(
    private val viewModel: SharedViewModel,
    private val sessionManager: SessionManager,
    private val screen: EpubReaderScreen,
) {
    suspend fun collect() {
        viewModel.progressPostObserver
            .filterNotNull()
            .collect(PostProgressCollector(viewModel, sessionManager, screen))
    }
}
