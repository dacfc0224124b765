package com.pririlix.seltanix.screens

import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel

internal class EpubReaderBlackThemeAction(
    private val sessionManager: SessionManager,
    private val viewModel: SharedViewModel,
    private val screen: EpubReaderScreen,
    private val navigator: WebViewNavigator,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    /**
     * The key "blackTheme" is saved, put in state and passed to changeTheme(); all three must
     * match. The status bar is set to opaque black to blend with the page.
     */
    override fun invoke() {
        sessionManager.readerColor = "blackTheme"
        viewModel.readerTheme.value = "blackTheme"
        changeStatusBarColorWithAutomaticStyle(CustomColor(0, 0, 0, 1.0))
        screen.evaluateJavaScriptCommand(navigator, "changeTheme('blackTheme');")
        onDismissRequest()
    }
}
