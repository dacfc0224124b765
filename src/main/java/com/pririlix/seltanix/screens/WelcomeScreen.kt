/*
 * Runs the first-launch onboarding as a three-page horizontal pager, choosing the page composable
 * and its OnBoarding text and images from the page index. The end page receives a callback that
 * records completion in SessionManager and then swaps the whole navigation stack for LoginScreen.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.screens.components.OnBoardingStartPage
import com.pririlix.seltanix.screens.components.OnBoardingMiddlePage
import com.pririlix.seltanix.screens.components.OnBoardingEndPage
import org.jetbrains.compose.resources.DrawableResource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.ob_end_bottom
import seltanix.shared.generated.resources.ob_end_top
import seltanix.shared.generated.resources.ob_middle_bottom
import seltanix.shared.generated.resources.ob_middle_top
import seltanix.shared.generated.resources.ob_start

/**
 * Data for one onboarding page; the start page reads only image, so it receives ob_start for both
 * drawable fields.
 */
data class OnBoarding(val title: String, val image: DrawableResource, val bottomImage: DrawableResource)

class WelcomeScreen : Screen, KoinComponent {

    @Composable
    override fun Content() {
        val sessionManager: SessionManager = get()
        val navigator = LocalNavigator.currentOrThrow
        // The page count is fixed at 3, matching the three when branches; FinishButton treats
        // index 2 as the last page.
        val pagerState = rememberPagerState { 3 }

        changeStatusBarColorWithAutomaticStyle(CustomColor(255, 255, 255, 1.0))

        // Pages 0 and 1 map to their own composables; every other index falls through to the end
        // page.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            when (page) {
                0 -> OnBoardingStartPage(OnBoarding("Welkom bij SeltaNix", Res.drawable.ob_start, Res.drawable.ob_start))
                1 -> OnBoardingMiddlePage(OnBoarding("Jouw keuze", Res.drawable.ob_middle_top, Res.drawable.ob_middle_bottom))
                else -> OnBoardingEndPage(OnBoarding("Altijd bij je", Res.drawable.ob_end_top, Res.drawable.ob_end_bottom), {
                    // Onboarding is shown once; Splash routes to LoginScreen from now on.
                    sessionManager.onBoarding = true
                    // replaceAll empties the stack, so back from LoginScreen cannot return to this
                    // screen.
                    navigator.replaceAll(LoginScreen())
                }, pagerState)
            }
        }
    }
}
