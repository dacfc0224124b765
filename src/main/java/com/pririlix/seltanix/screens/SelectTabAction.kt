/*
 * Callback that selects the tab at a fixed index through the shared view model.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.viewmodel.SharedViewModel

class SelectTabAction(
    private val sharedViewModel: SharedViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        sharedViewModel.selectTab(index)
    }
}
