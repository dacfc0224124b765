/*
 * Like the plain close wrapper, each call runs the given onClose exactly once.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

internal class ConfirmDeleteCloseAfterDelete(
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClose.invoke()
    }
}
