/*
 * Exposes a grid's visible-items flow as a cold Int flow; every collect call starts its own
 * collection of source, wrapped in LastVisibleGridIndexCollector.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns a grid's visible-items flow into a flow of last visible indexes.
 */
class LastVisibleGridIndexFlow(
    private val source: Flow<List<LazyGridItemInfo>>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(LastVisibleGridIndexCollector(collector))
    }

}
