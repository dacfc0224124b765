/*
 * Sets up the composable root, where the app theme wraps a Voyager navigator whose first screen is
 * Splash.
 */
package com.pririlix.seltanix

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.pririlix.seltanix.screens.Splash
import com.pririlix.seltanix.ui.theme.SeltaNixTheme

@Composable
fun App() {
    SeltaNixTheme {
        Navigator(Splash())
    }
}
