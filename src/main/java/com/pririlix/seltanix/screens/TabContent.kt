/*
 * Shows the tab that the enclosing Voyager TabNavigator has selected, inside a Box padded by
 * innerPadding.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.navigator.tab.CurrentTab

@Composable
internal fun TabContent(innerPadding: PaddingValues) {
    // CurrentTab reads the TabNavigator from composition, so this must be called inside a
    // TabNavigator's content.
    Box(Modifier.padding(innerPadding)) { CurrentTab() }
}
