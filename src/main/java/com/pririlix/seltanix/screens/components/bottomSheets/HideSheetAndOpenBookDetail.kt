/*
 * Click callback that hides the bottom sheet and then pushes a book detail screen, built from the
 * view model's current audiobook, onto the view model's navigator.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.pririlix.seltanix.screens.BookDetailScreen
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlin.jvm.functions.Function0

internal class HideSheetAndOpenBookDetail(
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val viewModel: SharedViewModel
) : Function0<Unit> {
    override fun invoke() {
        bottomSheetNavigator.hide()

        // If nav is null nothing is pushed; a null audiobook or title reaches the screen as the
        // text "null" through toString.
        viewModel.nav?.push(
            BookDetailScreen(
                viewModel.audioBook?.title.toString(),
                viewModel.audioBook?.slug,
                false
            )
        )
    }
}
