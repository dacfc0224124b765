/*
 * Registers the home, books and settings tabs with Voyager's TabDisposable, so that their screen
 * state is disposed along with tabNavigator.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.tab.TabDisposable
import cafe.adriel.voyager.navigator.tab.TabNavigator
import com.pririlix.seltanix.navigation.BooksTab
import com.pririlix.seltanix.navigation.HomeTab
import com.pririlix.seltanix.navigation.SettingsTab

@Composable
internal fun TabDisposableContent(tabNavigator: TabNavigator) {

    // Only the tabs in this list are covered by this disposal.
    TabDisposable(
        navigator = tabNavigator,
        tabs = listOf(HomeTab, BooksTab, SettingsTab)
    )
}
