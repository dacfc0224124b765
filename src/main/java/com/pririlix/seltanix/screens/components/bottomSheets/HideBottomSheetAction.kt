package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

/**
 * Hides the bottom sheet and handles the dialog state around it.
 *
 * @param bottomSheetNavigator The navigator responsible for handling the bottom sheet's visibility.
 * @param showDialog A mutable state that controls whether the dialog is visible.
 */
class HideBottomSheetAction(
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val showDialog: MutableState<Boolean>
) {

    /**
     * Hides the bottom sheet and sets the dialog visibility to false.
     */
    operator fun invoke() {
        // The dialog flag is cleared before the sheet is hidden; both steps always run together,
        // so the flag is false whenever the sheet is closed this way.
        showDialog.value = false
        bottomSheetNavigator.hide()
    }
}
