/*
 * Click handler that records the chosen book and navigator in the shared view model, then opens
 * EbookOptionsScreen as a bottom sheet.
 */
package com.pririlix.seltanix.screens

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

import com.pririlix.seltanix.screens.components.bottomSheets.EbookOptionsScreen
import com.pririlix.seltanix.viewmodel.SharedViewModel

import rennolin.EBook

internal class EpubOptionsClick(
    private val sharedViewModel: SharedViewModel,
    private val navigator: Navigator,
    private val epub: EBook,
    private val bottomSheetNavigator: BottomSheetNavigator,
) : () -> Unit {
    override fun invoke() {
        // These are set before show, so they already hold this book when the sheet is created.
        with(sharedViewModel) {
            nav = navigator
            eBook = epub
            currentBookId = epub.id
        }
        bottomSheetNavigator.show(EbookOptionsScreen())
    }
}
