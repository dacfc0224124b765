package com.pririlix.seltanix.screens.components.bottomSheets

import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click callback that hides the bottom sheet, then shows the player after a second on mainDispatcher.
 */
internal class HideSheetAndLaunch(
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val mainDispatcher: CoroutineDispatcher,
    private val viewModel: SharedViewModel
) : Function0<Unit> {
    override fun invoke() {
        bottomSheetNavigator.hide()
        // The new scope is not tied to the sheet, so hiding it never cancels this body.
        CoroutineScope(mainDispatcher).launch { ShowMusicPlayerAfterDelay(bottomSheetNavigator, viewModel).run() }

    }
}
