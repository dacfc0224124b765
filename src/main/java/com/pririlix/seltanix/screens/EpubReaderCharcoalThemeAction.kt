package com.pririlix.seltanix.screens

import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel

internal class EpubReaderCharcoalThemeAction(
    private val sessionManager: SessionManager,
    private val viewModel: SharedViewModel,
    private val screen: EpubReaderScreen,
    private val navigator: WebViewNavigator,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    /**
     * The key "charcoalTheme" is saved, put in state and passed to changeTheme(); all three must
     * match. The status bar is set to opaque RGB 87,87,87 to match the page.
     */
    override fun invoke() {
        sessionManager.readerColor = "charcoalTheme"
        viewModel.readerTheme.value = "charcoalTheme"
        changeStatusBarColorWithAutomaticStyle(CustomColor(87, 87, 87, 1.0))
        screen.evaluateJavaScriptCommand(navigator, "changeTheme('charcoalTheme');")
        onDismissRequest()
    }
}
