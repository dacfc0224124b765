/*
 * Shows a modal bottom sheet from a plain callback: show() suspends, so a launched coroutine runs
 * it and invoke returns at once.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EpubReaderShowSheetAction(
    private val scope: CoroutineScope,
    private val fullScreenState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            fullScreenState.show()
        }
    }
}
