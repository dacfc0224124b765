package com.pririlix.seltanix.screens

import cafe.adriel.voyager.navigator.Navigator
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

internal suspend fun bookDetailSetup(
    sharedViewModel: SharedViewModel,
    viewModel: BookDetailViewModel,
    screen: BookDetailScreen,
    navigator: Navigator,
    sessionManager: SessionManager
) {
    // hasFetchedDetail is kept only when returning through a back navigation. Any other arrival
    // forces a fresh detail fetch.
    if (!sharedViewModel.popBackReload) {
        viewModel.hasFetchedDetail = false
    }
    // A null fromShop counts as false.
    sharedViewModel.showBasketIcon.value = screen.fromShop == true
    // Cleared right away, so the back-navigation flag applies to one visit only.
    sharedViewModel.popBackReload = false
    sharedViewModel.showBackIcon.value = true
    sharedViewModel.showBottomBar.value = true
    sharedViewModel.topBarTitle.value = screen.bookName.toString()
    sharedViewModel.nav = navigator
    getBookDetail(viewModel, sessionManager, screen.slug.toString(), screen.fromShop, screen.purchasedBook)
}
