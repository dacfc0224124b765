package com.pririlix.seltanix.screens

import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel

internal class EpubReaderWhiteThemeAction(
    private val sessionManager: SessionManager,
    private val viewModel: SharedViewModel,
    private val screen: EpubReaderScreen,
    private val navigator: WebViewNavigator,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    /**
     * The key "whiteTheme" is saved, put in state and passed to changeTheme(); all three must
     * match. The status bar is set to opaque white to blend with the page.
     */
    override fun invoke() {
        sessionManager.readerColor = "whiteTheme"
        viewModel.readerTheme.value = "whiteTheme"
        changeStatusBarColorWithAutomaticStyle(CustomColor(255, 255, 255, 1.0))
        screen.evaluateJavaScriptCommand(navigator, "changeTheme('whiteTheme');")
        onDismissRequest()
    }
}
