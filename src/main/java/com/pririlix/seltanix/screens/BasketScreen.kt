/*
 * Shows the shopping basket. It pulls the view models and session manager from Koin, sets up the
 * shared top bar, and passes rendering to BasketScreenContent.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BasketViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class BasketScreen() : Screen, KoinComponent {
    @Composable
    override fun Content() {
        val basketViewModel: BasketViewModel = get()
        val sharedViewModel: SharedViewModel = get()
        val sessionManager: SessionManager = get()

        val navigator = LocalNavigator.currentOrThrow
        // These writes run on every composition, so each redraw shows the back icon, hides the
        // basket icon and sets the title "Winkelmand".
        sharedViewModel.showBackIcon.value = true
        sharedViewModel.showBasketIcon.value = false
        sharedViewModel.topBarTitle.value = "Winkelmand"
        // Stores this screen's navigator in the shared view model, so code that reads nav can
        // navigate from here.
        sharedViewModel.nav = navigator

        BasketScreenContent(viewModel = basketViewModel, sharedViewModel = sharedViewModel, sessionManager = sessionManager)


    }
}
