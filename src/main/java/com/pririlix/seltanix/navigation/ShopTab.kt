/*
 * Sets up the shop tab, with index 2, a ShoppingBag icon and a nested navigator that starts at
 * ShopScreen. Each back press in that stack resets the visibility flags on SharedViewModel. It
 * also sets popBackReload when the screen being left has the key KEY_REVIEW or KEY_MORE.
 */
package com.pririlix.seltanix.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.NavigatorDisposeBehavior
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.pririlix.seltanix.screens.ShopScreen
import com.pririlix.seltanix.viewmodel.SharedViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.ShoppingBag
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object ShopTab : Tab, KoinComponent {

    override val options: TabOptions
        @Composable
        get() {
            val icon = rememberVectorPainter(FeatherIcons.ShoppingBag)

            // Remembered without keys, so the title, index and icon are fixed after the first
            // composition.
            return remember {
                TabOptions(
                    index = 2u,
                    title = "Shop",
                    icon = icon
                )
            }
        }


    @Composable
    override fun Content() {
        // Taken from Koin by type through KoinComponent.get() inside the composable.
        val viewmodel: SharedViewModel = get()

        // Nested navigators are kept on disposal, and the handler's final true lets the pop go
        // ahead after the flags change.
        Navigator(
            screen = ShopScreen(),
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
