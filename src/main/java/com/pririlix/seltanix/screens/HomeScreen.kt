package com.pririlix.seltanix.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.screen.Screen

import co.touchlab.kermit.Logger

import com.pririlix.seltanix.getAppBuildVersion
import com.pririlix.seltanix.openBrowser
import com.pririlix.seltanix.getPlatformName
import com.pririlix.seltanix.updateAvailable
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.screens.components.ActionDialog
import com.pririlix.seltanix.viewmodel.HomeViewModel
import com.pririlix.seltanix.viewmodel.LoginViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import com.pririlix.seltanix.viewmodel.ShopViewModel

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * KoinComponent lets Content resolve the view models and the SessionManager through get().
 */
class HomeScreen : Screen, KoinComponent {
    @Composable
    override fun Content() {

        val viewModel = get<SharedViewModel>()

        // The home content is composed before the update check, so the dialog is drawn on top of
        // it.
        homeScreenContent(get<HomeViewModel>(), viewModel, get<LoginViewModel>(), get<ShopViewModel>(), get<SessionManager>())

        var showDialog by remember { mutableStateOf(false) }


        // The update check runs on every composition, and the flag is set again only when its
        // result changes, so a dismissed dialog stays closed. The dialog shows only on iOS, when
        // the running build is lower than result.first and result.second equals 5.
        val result = updateAvailable()

        Logger.i { result.toString() }
        Logger.i { getAppBuildVersion().toString() }

        //check version
        LaunchedEffect(result) { showDialog = getAppBuildVersion() < result.first && result.second == 5 }
        if (showDialog && getPlatformName() == "iOS") {
            ActionDialog(
                onDismiss = { showDialog = false },
                onYes = {
                    openBrowser("https://apps.apple.com/nl/app/seltanix/idYOUR_APP_STORE_ID")
                },
                show = showDialog,
                title = "Nieuwe versie",
                subTitle = "Er is een nieuwe versie beschikbaar. Download deze voor de nieuwste functies."
            )
        }


    }
}
