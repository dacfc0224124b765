/*
 * Lists a book's reviews after the first two, taken from BookDetailViewModel, in a scrolling
 * column. On each composition it sets the shared top bar to show a back icon, hide the basket and
 * use a fixed title. Two effects keyed on the session's authorization watch the delete and post
 * reaction results. When either result carries data, they request the reviews again, and the new
 * response reaches the list through reviewsObserver.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.ReviewsRequest
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.grey2
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class MoreReviewScreen:Screen, KoinComponent {
    /**
     * Every instance of this screen shares this fixed key.
     */
    override val key= "KEY_MORE"
    @Composable
    override fun Content() {
        val model = get<BookDetailViewModel>()
        val sharedModel = get<SharedViewModel>()
        val sessionManager = get<SessionManager>()

        val reviewsResponse by model.reviewsObserver.collectAsState()

        // These writes sit in the composable body, so they run again on every recomposition, not
        // only on first entry.
        sharedModel.showBackIcon.value=true
        sharedModel.showBasketIcon.value=false
        sharedModel.topBarTitle.value ="Recensies"

        // Reload the reviews once a reaction has been removed
        LaunchedEffect(sessionManager.authorization) {
            // Collection runs in the effect's own scope, so a changed authorization cancels it
            // before the next collector starts.
            launch {
                model.deleteReviewReactionObserver.filterNotNull().collect { response ->
                    if (response.data != null) {
                        // The authorization and bookSlug are read when each response arrives, and
                        // the list is always sorted by CreateDate descending.
                        model.getReviews(ReviewsRequest(sessionManager.authorization, model.bookSlug, null,
                            0, 0, "CreateDate", "Desc"))
                    }
                }
            }
        }
        // Reload the reviews once a reaction has been posted
        LaunchedEffect(sessionManager.authorization) {
            launch {
                // Null emissions are skipped, and a non-null response with null data triggers no
                // reload.
                model.postReviewReactionObserver.filterNotNull().collect { response ->
                    if (response.data != null) {
                        model.getReviews(ReviewsRequest(sessionManager.authorization, model.bookSlug, null,
                            0, 0, "CreateDate", "Desc"))
                    }
                }
            }
        }
        // While the player is visible, the bottom padding grows by MINI_PLAYER so the last rows
        // can scroll clear of it.
        val dynamicPadding = if (sharedModel.showPlayer.value) 24.dp + MINI_PLAYER else 24.dp
        LazyColumn(
            modifier = Modifier.padding(bottom = 50.dp).background(color = grey2).fillMaxSize(),
            contentPadding = PaddingValues(top = 24.dp, bottom = dynamicPadding),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ){
            // A null response or item list shows nothing, and with five items the last three are
            // shown.
            itemsIndexed(reviewsResponse?.data?.items?.drop(2) ?: emptyList()) { index, item ->
                ReviewView(item,sessionManager,model)
            }
        }
    }


}
