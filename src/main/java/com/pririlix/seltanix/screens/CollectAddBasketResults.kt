/*
 * Turns each non-null add-to-basket response into a stored cart id, a badge count and a snackbar,
 * then clears the view model's value.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.SnackbarHostState

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

suspend fun collectAddBasketResults(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState
) {
    // Null values are skipped, and this call suspends for as long as the flow keeps emitting.
    viewModel.addBasketObserver.filterNotNull().collect { response ->
        if (response.data != null) {
            sessionManager.cartUid = response.data.uid.toString()
            // A cart with a null item list sets the badge to zero.
            sharedViewModel.cartBadgeCount.value = response.data.items?.size ?: 0
            scope.launch {
                snackbarHostState.showSnackbar("Toegevoegd aan winkelmand")
            }
        } else {
            val error = response.apiError?.getOrNull(0)?.code
            // Only this error code gets its own message; any other code, or a missing error list,
            // falls through to the generic message.
            if (error == "Orders.Cart.v3.DuplicateCartItem") {
                scope.launch {
                    snackbarHostState.showSnackbar("Dit e-book zit al in je winkelmand.")
                }
            } else {
                scope.launch {
                    snackbarHostState.showSnackbar("Er is een onverwachte fout opgetreden.")
                }
            }
        }
        viewModel._addBasket.value = null
    }
}
