/*
 * Carries out a confirmed audiobook delete for one id. It clears the clickable flag, asks the
 * shared view model to delete, cancels that id's downloads, then calls onClose.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.runtime.MutableState

import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

internal class DeleteAudioBookAction(
    private val viewModel: SharedViewModel,
    private val id: String,
    private val bookViewModel: BookViewModel,
    private val onClose: () -> Unit,
    private val isClickableState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // This is set before the other calls, so the flag already reads false while they run.
        isClickableState.value = false
        viewModel.deleteAudioBook(id)
        bookViewModel.cancelAllDownloads(id)
        onClose.invoke()
    }
}
