/*
 * Starts one request for the reading progress of the screen's book, built from the session's
 * authorization and user id; run returns nothing, so any result must come back through the view
 * model.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.BookProgressRequest
import com.pririlix.seltanix.viewmodel.SharedViewModel

class FetchProgressOnce(
    private val viewModel: SharedViewModel,
    private val sessionManager: SessionManager,
    private val screen: EpubReaderScreen,
) {
    fun run() {
        viewModel.getProgress(
            request =
                BookProgressRequest(
                    authorization = sessionManager.authorization,
                    userId = sessionManager.userUid,
                    bookSlug = screen.slug,
                ),
        )
    }
}
