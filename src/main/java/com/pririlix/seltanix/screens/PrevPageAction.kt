/*
 * Bundles everything a previous-page turn needs into a function object of type () -> Unit, so it
 * can be passed wherever a plain callback is expected. Each invoke forwards the bundle to
 * EpubReaderScreen.handlePrevPageClick.
 */
package com.pririlix.seltanix.screens

import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Callback for the PREV button; asks the screen to go to the previous page.
 */
internal class PrevPageAction(
    private val screen: EpubReaderScreen,
    private val viewModel: SharedViewModel,
    private val webViewNavigator: WebViewNavigator,
    private val databaseRepository: DatabaseRepository,
    private val coroutineScope: CoroutineScope,
    private val sessionManager: SessionManager,
) : () -> Unit {
    override fun invoke() {
        // viewModel.paginationText is read on every invoke, not when the action is constructed, so
        // each click passes the value current at that moment.
        screen.handlePrevPageClick(
            viewModel.paginationText,
            webViewNavigator,
            databaseRepository,
            coroutineScope,
            viewModel,
            sessionManager,
        )
    }
}
