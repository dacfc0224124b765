/*
 * Defines a Voyager screen that fetches its session, shared and settings view models from Koin
 * each time it composes. It then sets the shared top bar to show a back icon and the email
 * settings title, and stores the current navigator in the shared view model before handing all
 * three models to emailSettingsContent. OptionsData pairs a title with a subtitle.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.Composable

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.email_setting_screen_title

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SettingViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import org.jetbrains.compose.resources.stringResource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class EmailSettingsScreen : Screen, KoinComponent {

    @Composable
    override fun Content() {
        val sessionManager: SessionManager = get()
        val sharedVM: SharedViewModel = get()
        val settingViewModel: SettingViewModel = get()

        //Show the back icon in the top bar
        sharedVM.showBackIcon.value = true
        //Email settings title in the top bar
        sharedVM.topBarTitle.value = stringResource(Res.string.email_setting_screen_title)
        //Hand the current navigator to the shared view model
        val navigator = LocalNavigator.currentOrThrow
        // Set before the content runs, so anything reading sharedVM.nav during it sees this
        // navigator.
        sharedVM.nav = navigator
        emailSettingsContent(sessionManager, sharedVM, settingViewModel)
    }
}

data class OptionsData(val title: String, val subTitle: String)
