package com.pririlix.seltanix.screens

import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel

internal class EpubReaderBeigeThemeAction(
    private val sessionManager: SessionManager,
    private val viewModel: SharedViewModel,
    private val screen: EpubReaderScreen,
    private val navigator: WebViewNavigator,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    /**
     * The key "beigeTheme" is saved, put in state and passed to changeTheme(); all three must
     * match. The status bar is set to opaque RGB 247,235,203 to match the page.
     */
    override fun invoke() {
        sessionManager.readerColor = "beigeTheme"
        viewModel.readerTheme.value = "beigeTheme"
        changeStatusBarColorWithAutomaticStyle(CustomColor(247, 235, 203, 1.0))
        screen.evaluateJavaScriptCommand(navigator, "changeTheme('beigeTheme');")
        onDismissRequest()
    }
}
