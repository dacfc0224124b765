/*
 * Shows a splash screen of a full-screen blue box holding a top-left image, a centered logo and a
 * bottom-left image, then after four seconds replaces the whole navigation stack with one of three
 * screens. The choice rests on the onboarding and login flags of a SessionManager fetched from
 * Koin when Content composes.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.big_logo_bc
import seltanix.shared.generated.resources.splash_bottom
import seltanix.shared.generated.resources.splash_top
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.ui.theme.splash_blue
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class Splash : Screen,KoinComponent{

    @Composable
    override fun Content() {
        val manager = get<SessionManager>()
        val navigator = LocalNavigator.currentOrThrow

        changeStatusBarColorWithAutomaticStyle(
            CustomColor(72, 95, 139, 1.0)
        )

        // After the splash delay, route by onboarding and login state
        LaunchedEffect(true) {
            // The effect is keyed on a constant, so it starts once when the screen enters
            // composition; it is cancelled if the screen leaves before the 4000 ms pass.
            delay(4000)
            try {
                // Flags map to targets: onBoarding false gives WelcomeScreen, both true gives
                // TabsScreen, onBoarding true with loggedIn false gives LoginScreen. replaceAll
                // drops the splash from the back stack, so Back cannot return to it.
                if (manager.onBoarding)
                    if (manager.loggedIn) {
                        navigator.replaceAll(TabsScreen())
                    } else navigator.replaceAll(LoginScreen())
                else navigator.replaceAll(WelcomeScreen())
            } catch (e: Exception) {
                // A failure is only printed, leaving the user on the splash screen.
                e.printStackTrace()
            }
        }


        Box(
            modifier = Modifier.fillMaxSize().background(splash_blue),
            contentAlignment = Alignment.Center
            ) {
            Image(
                painterResource(Res.drawable.splash_top),
                contentDescription = "Logo",
                modifier = Modifier.align(Alignment.TopStart).padding(start = 0.dp, top = 0.dp)
            )

        // Padding applied after size shrinks the drawn logo inside the 280 dp box: 280 − 120 = 160
        // dp wide and 280 − 40 = 240 dp tall, shifted up by the bottom padding.
        Image(
            painterResource(Res.drawable.big_logo_bc),
            contentDescription = "Logo",
            modifier = Modifier.size(280.dp).padding(start = 60.dp, end = 60.dp, bottom = 40.dp).align( Alignment.Center)

        )


        Image(
            painterResource(Res.drawable.splash_bottom),
            contentDescription = "Logo",
            modifier = Modifier.padding(start = 0.dp, bottom = 0.dp).align( Alignment.BottomStart)
        )
        }

    }
}
