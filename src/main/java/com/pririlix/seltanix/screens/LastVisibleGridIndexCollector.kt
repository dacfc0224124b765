/*
 * Adapts a downstream Int collector to a flow of visible-item lists, reducing each list it
 * receives to one index and emitting it within the same suspending call.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Lets an Int collector receive grid layout snapshots, one index per snapshot.
 */
class LastVisibleGridIndexCollector(private val collector: FlowCollector<Int>
) : FlowCollector<List<LazyGridItemInfo>> {

    // Forwards the index of the last visible grid item, or 0 when none is visible
    override suspend fun emit(value: List<LazyGridItemInfo>) {
        collector.emit(value.lastOrNull()?.index ?: 0)
    }
}
