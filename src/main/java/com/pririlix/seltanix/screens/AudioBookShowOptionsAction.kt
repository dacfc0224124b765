/*
 * Opens the audiobook options bottom sheet after storing the navigator, the audiobook and its id
 * on the shared view model. The sheet screen is built without arguments.
 */
package com.pririlix.seltanix.screens

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.pririlix.seltanix.screens.components.bottomSheets.AudioBottomSheetOptionsScreen
import com.pririlix.seltanix.viewmodel.SharedViewModel
import rennolin.AudioBook

class AudioBookShowOptionsAction(
    private val sharedViewModel: SharedViewModel,
    private val navigator: Navigator,
    private val audio: AudioBook,
    private val bottomSheetNavigator: BottomSheetNavigator
) : () -> Unit {
    override fun invoke() {
        sharedViewModel.nav = navigator
        sharedViewModel.audioBook = audio
        sharedViewModel.currentBookId = audio.id
        // The three fields are set before show is called, so the shared view model already holds
        // this book's data when the sheet opens.
        bottomSheetNavigator.show(AudioBottomSheetOptionsScreen())
    }
}
