/*
 * Click callback that sets the given Compose boolean state to true, so whatever reads it
 * recomposes.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

internal class ShowDialogOnInvoke(private val showDialogDelegate: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        showDialogDelegate.value = true

    }
}
