/*
 * Installs the EPUB reader's tap handling on a pointer-input scope by packing the edge width,
 * screen, view model, navigator, repository, coroutine scope and session manager into one
 * EpubReaderTapAction, which serves as the tap callback.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Tap-gesture detector for the EPUB reader. Single taps are handed to
 * [EpubReaderTapAction]; double tap, long press and press keep their defaults.
 */
internal suspend fun PointerInputScope.detectEpubTaps(
    edgeWidthPx: Float,
    screen: EpubReaderScreen,
    viewModel: SharedViewModel,
    webViewNavigator: WebViewNavigator,
    databaseRepository: DatabaseRepository,
    coroutineScope: CoroutineScope,
    sessionManager: SessionManager,
) {
    // detectTapGestures keeps listening until the enclosing pointer-input coroutine is cancelled,
    // so this call does not return while taps are tracked. The action object is built once per
    // call and reused for every tap, and the receiving PointerInputScope itself is handed over as
    // detector.
    detectTapGestures(
        onTap = EpubReaderTapAction(
            edgeWidthPx = edgeWidthPx,
            screen = screen,
            viewModel = viewModel,
            webViewNavigator = webViewNavigator,
            databaseRepository = databaseRepository,
            coroutineScope = coroutineScope,
            sessionManager = sessionManager,
            detector = this,
        )
    )
}
