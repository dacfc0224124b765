/*
 * Builds the settings tab, shown at index 3 with a Settings icon, whose content is its own Voyager
 * navigator rooted at SettingsScreen. Its back handler does the same work as the other tabs: it
 * shows the bottom bar, hides the back and basket icons, and sets popBackReload when the screen
 * being left is keyed KEY_REVIEW or KEY_MORE.
 */
package com.pririlix.seltanix.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.NavigatorDisposeBehavior
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.pririlix.seltanix.screens.SettingsScreen
import com.pririlix.seltanix.viewmodel.SharedViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.Settings
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object SettingsTab : Tab, KoinComponent {

    override val options: TabOptions
        @Composable
        get() {
            val icon = rememberVectorPainter(FeatherIcons.Settings)

            // No keys are passed to remember, so one TabOptions object is kept across
            // recompositions.
            return remember {
                TabOptions(
                    index = 3u,
                    title = "Instellingen",
                    icon = icon
                )
            }
        }


    @Composable
    override fun Content() {
        // Looked up from Koin on every composition, and written to only inside the back handler
        // below.
        val viewmodel: SharedViewModel = get()

        // Returning true leaves the pop to the navigator; the flag writes run first, and any other
        // screen key changes only the three visibility flags.
        Navigator(
            screen = SettingsScreen(),
            disposeBehavior = NavigatorDisposeBehavior(disposeNestedNavigators = false),
            onBackPressed = { currentScreen ->

                viewmodel.showBackIcon.value = false
                viewmodel.showBottomBar.value = true
                viewmodel.showBasketIcon.value = false

                when (currentScreen.key) {
                    "KEY_REVIEW" -> {viewmodel.popBackReload = true}

                    "KEY_MORE" -> {viewmodel.popBackReload = true}

                    else -> {}
                }
                true
            }
        )
    }
}
