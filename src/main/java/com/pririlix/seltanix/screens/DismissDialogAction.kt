/*
 * Callback object that hides a dialog by setting its shown flag to false.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState

class DismissDialogAction(
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
    }
}
