/*
 * Builds the tabbed main screen: a bottom-sheet navigator wraps a tab navigator that starts on
 * HomeTab, and a Material Scaffold supplies the top bar, the bottom bar and the tab content area.
 * Which bars and icons appear, the title text, the basket badge and the navigator used for the
 * basket are all read from one SharedViewModel obtained from Koin. Other screens therefore change
 * this chrome by writing to that shared object rather than through parameters. Tabs switch only
 * when the bottom bar assigns tabNavigator.current, while the back icon defers to the platform
 * back dispatcher.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.ExperimentalMaterialApi
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.tab.TabNavigator
import com.pririlix.seltanix.navigation.BooksTab
import com.pririlix.seltanix.navigation.HomeTab
import com.pririlix.seltanix.navigation.SettingsTab
import com.pririlix.seltanix.navigation.ShopTab
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.SharedViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.ShoppingCart
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TabsScreen : Screen, KoinComponent {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content() {
        // Resolved through Koin on every composition of Content; the bars below show the state of
        // whichever instance Koin returns, so they only follow changes made through that same
        // instance.
        val viewModel: SharedViewModel = get()
        // Null when no back-dispatcher owner is in the composition; the back icon's click then
        // does nothing because of the safe call.
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // The sheets (book options, the player) open over the tabs; screens three navigators up from a tab
        // reach the app's own navigator.
        BottomSheetNavigator {
            // HomeTab is the tab selected on first composition; tabDisposable hands the tab
            // navigator to TabDisposableContent, which Voyager composes to dispose tab screens
            // instead of its default handling.
            TabNavigator(HomeTab, tabDisposable = { TabDisposableContent(it) }) { tabNavigator ->
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = {
                                Text(
                                    if (viewModel.showBackIcon.value) viewModel.topBarTitle.value else tabNavigator.current.options.title,
                                    fontSize = 17.sp.nonScaledSp, style = MaterialTheme.typography.body2
                                )
                            },
                            // The back icon goes through the back dispatcher, so the tab's onBackPressed resets the bars.
                            navigationIcon = if (viewModel.showBackIcon.value) {
                                { IconButton(onClick = { backDispatcher?.onBackPressed() }) { TabBackIcon() } }
                            } else null,
                            actions = {
                                if (viewModel.showBasketIcon.value) {
                                    // nav is nullable, so the tap is ignored when no navigator is
                                    // stored in the view model; each tap pushes a new BasketScreen
                                    // instance.
                                    IconButton(onClick = { viewModel.nav?.push(BasketScreen()) }) {
                                        // The badge is drawn only for a positive count: a count of
                                        // 3 shows "3", while 0 leaves the bare cart icon.
                                        BadgedBox(badge = {
                                            if (viewModel.cartBadgeCount.value > 0) Badge { Text("${viewModel.cartBadgeCount.value}") }
                                        }) { Icon(FeatherIcons.ShoppingCart, contentDescription = "Winkelmand") }
                                    }
                                }
                            },
                            backgroundColor = white, contentColor = black, elevation = 0.dp
                        )
                    },
                    bottomBar = {
                        if (viewModel.showBottomBar.value) {
                            // When showBottomBar is false the whole navigation bar is left out,
                            // and the Scaffold gives that space to the content.
                            BottomNavigation(backgroundColor = white) {
                                // List order is display order. Selection compares keys, so the
                                // highlighted item follows tabNavigator.current even when it is
                                // changed elsewhere; icon!! requires every listed tab to define an
                                // icon in its options, otherwise composition throws.
                                listOf(HomeTab, BooksTab, ShopTab, SettingsTab).forEach { tab ->
                                    BottomNavigationItem(
                                        selected = tabNavigator.current.key == tab.key,
                                        onClick = { tabNavigator.current = tab },
                                        icon = { Icon(tab.options.icon!!, contentDescription = tab.options.title) },
                                        label = { Text(tab.options.title, fontSize = 11.sp.nonScaledSp) },
                                        selectedContentColor = darkGreen, unselectedContentColor = grey5
                                    )
                                }
                            }
                        }
                    },
                    content = { TabContent(it) }
                )
            }
        }
    }
}
