package com.pririlix.seltanix.screens.components.bottomSheets

import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.pririlix.seltanix.screens.MusicPlayerScreen
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.delay

/**
 * Shows the player screen after a delay.
 *
 * @param bottomSheetNavigator The navigator responsible for handling the bottom sheet's visibility.
 * @param sharedViewModel The shared ViewModel containing the current book ID.
 */
class ShowMusicPlayerAfterDelay(
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val sharedViewModel: SharedViewModel
) {
    /**
     * Displays the music player screen after a delay of 1 second.
     */
    suspend fun run() {
        // Suspends for 1000 ms, so this must run in a coroutine; cancelling it during the wait
        // means the player is never shown.
        delay(1000)
        // currentBookId is read after the wait, so a change made during that second is the one
        // used.
        bottomSheetNavigator.show(MusicPlayerScreen(sharedViewModel.currentBookId))
    }
}
