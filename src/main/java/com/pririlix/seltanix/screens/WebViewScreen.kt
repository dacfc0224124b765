/*
 * Shows the page at url in an embedded web view under a back-arrow top bar with an empty title,
 * all laid out inside the safe drawing insets.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.rememberWebViewState
import com.pririlix.seltanix.screens.components.BackArrowTopAppBar
import com.pririlix.seltanix.ui.theme.white

class WebViewScreen(val url: String) : Screen {

    @Composable
    override fun Content() {
        val state = rememberWebViewState(url)
        // safeDrawingPadding comes before background, so the white fill covers only the area
        // inside the insets.
        Column(modifier = Modifier.safeDrawingPadding().fillMaxSize().background(white)) {
            BackArrowTopAppBar("")
            WebView(state = state, modifier = Modifier.fillMaxSize())
        }
    }
}
