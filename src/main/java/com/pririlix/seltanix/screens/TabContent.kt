package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.tab.CurrentTab

@Composable
internal fun TabContent(it: PaddingValues) {
    // Shows the selected tab of the enclosing TabNavigator, so this must be called inside one.
    CurrentTab()
}
