/*
 * Forwards each non-null progress-update result to a ProgressPutCollector, which clears the stored
 * result.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.flow.filterNotNull

class CollectProgressPut(
    private val viewModel: SharedViewModel,
) {
    suspend fun collect() {
        viewModel.progressPutObserver
            .filterNotNull()
            .collect(ProgressPutCollector(viewModel))
    }
}
