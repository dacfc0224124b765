/*
 * Defines a bottom-navigation tab that hosts its own Voyager Navigator rooted at BooksScreen and
 * resets shared UI flags in SharedViewModel on back navigation. The view model is fetched from
 * Koin, and the tab's title and icon are built once and kept with remember.
 */
package com.pririlix.seltanix.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.rememberVectorPainter

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.NavigatorDisposeBehavior
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions

import com.pririlix.seltanix.screens.BooksScreen
import com.pririlix.seltanix.viewmodel.SharedViewModel

import compose.icons.FeatherIcons
import compose.icons.feathericons.Bookmark

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object BooksTab : Tab, KoinComponent {
    @Composable
    override fun Content() {
        val viewModel: SharedViewModel = get()
            // Before each pop, the back handler hides the back and basket icons and shows the
            // bottom bar. It then returns true so Voyager carries out the pop.
            Navigator(BooksScreen(), disposeBehavior = NavigatorDisposeBehavior(
                disposeNestedNavigators = false
            ),
                onBackPressed = { currentScreen ->
                    viewModel.showBackIcon.value = false
                    viewModel.showBottomBar.value = true
                    viewModel.showBasketIcon.value = false
                    when (currentScreen.key) {
                        "KEY_REVIEW" -> {
                            // Only the review and more screen keys set popBackReload; other keys
                            // get just the visibility resets.
                            viewModel.popBackReload = true
                        }

                        "KEY_MORE" -> {
                            viewModel.popBackReload = true
                        }
                    }
                    true
                }
            )
    }

    override val options: TabOptions
        @Composable
        get() {
            val title = "Mijn boeken"
            val icon = rememberVectorPainter(FeatherIcons.Bookmark)

            // remember has no keys, so it caches the options from the first composition and later
            // title or icon changes are not picked up.
            return remember {
                TabOptions(
                    index = 1u,
                    title = title,
                    icon = icon
                )
            }
        }
}
