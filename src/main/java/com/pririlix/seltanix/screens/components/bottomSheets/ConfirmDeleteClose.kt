/*
 * Forwards each invocation unchanged to the close callback it was built with.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

internal class ConfirmDeleteClose(
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClose.invoke()
    }
}
