/*
 * Builds the rows of the book detail LazyColumn as a Function1<LazyListScope, Unit>, so an
 * instance can be passed wherever LazyColumn content is expected. invoke picks one state per
 * build: offline, loading, missing data, or the full detail. The full detail is a header,
 * description, rating, up to two reviews, an optional link to all reviews and the related books.
 * The top-level helpers below each return a LazyItemScope content lambda that captures its
 * arguments, so invoke only chooses the helpers and their order. All state arrives through the
 * constructor, and the class keeps none of its own.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

import com.pririlix.seltanix.isConnected
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.network.model.RelatedBooksResponse
import com.pririlix.seltanix.network.model.ReviewItems
import com.pririlix.seltanix.network.model.ReviewsResponse
import com.pririlix.seltanix.screens.components.OfflineRetryPanel
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey2
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import rennolin.EBook

/**
 * List builder for the book detail LazyColumn. The showDialogBook and showDialogAudio parameters
 * receive the e-book and audiobook limit dialog flags.
 */
internal class BookDetailListContent(
    private val isLoading: Boolean,
    private val viewModel: BookDetailViewModel,
    private val sessionManager: SessionManager,
    private val screen: BookDetailScreen,
    private val apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    private val reviewsResponse: State<Response<ReviewsResponse>?>,
    private val epubBooksList: List<EBook>,
    private val isEnabled: MutableState<Boolean>,
    private val navigator: Navigator,
    private val isDownloading: MutableState<Boolean>,
    private val showDialogBook: MutableState<Boolean>,
    private val downloadProgress: MutableState<Float>,
    private val databaseRepository: DatabaseRepository,
    private val sharedViewModel: SharedViewModel,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val countOfflineAudiobooks: Int,
    private val isLoadingAudio: MutableState<Boolean>,
    private val showDialogAudio: MutableState<Boolean>,
    private val relatedBooksResponse: State<Response<RelatedBooksResponse>?>
) : Function1<LazyListScope, Unit> {

    /**
     * Each call reads the current connectivity, isLoading and apiResponse.value. Example: online,
     * not loading, with data and five reviews gives seven items: header, description, rating, two
     * review rows, the more-reviews link and related books. With data and two reviews it gives
     * six, because the link is left out.
     */
    override fun invoke(lazyListScope: LazyListScope): Unit {


        // Check internet connectivity
        val hasInternet = isConnected()
        // Connectivity is checked before loading or data, so offline always shows only the offline
        // item, even when a response is already held.
        if (!hasInternet) {
            // No internet connection
            lazyListScope.item ( content = BookDetailOfflineItem(viewModel, sessionManager, screen) )

        }
        // Show loading indicator
        else if (isLoading) {
            // Loading takes precedence over a null response, so a pending fetch shows the spinner
            // rather than the empty-state item.
            lazyListScope.item ( content = BookDetailComposables.getLoadingItem() )
        }
        else if (apiResponse.value?.data == null) {
            // When not loading and no book data is present, show the fallback item instead of the
            // detail sections.
            lazyListScope.item ( content = BookDetailErrorItem(viewModel, sessionManager, screen) )
        }
        else {
            // The header content is built again each time the item composes and is invoked with
            // the item's LazyItemScope through (this). It alone receives the download, dialog,
            // audio and navigation state.
            lazyListScope.item(
                content = { BookDetailScreenItemContent(screen, apiResponse, reviewsResponse, viewModel,
                    sessionManager, epubBooksList, isEnabled, navigator, isDownloading, showDialogBook,
                    downloadProgress, databaseRepository, sharedViewModel, bottomSheetNavigator,
                    countOfflineAudiobooks, isLoadingAudio, showDialogAudio )(this) }
            )

            // The description and rating items receive the State object itself, not its current
            // value.
            lazyListScope.item ( content = BookDetailDescriptionItem(apiResponse) )

            // Also receives reviewsResponse and the navigator, in addition to the detail response.
            lazyListScope.item (content = BookDetailRatingItem(apiResponse, reviewsResponse, navigator))


            // Display 2 Reviews
            val reviews = reviewsResponse.value?.data?.items?.take(2) ?: emptyList()
            // Count equals the size of the taken list, so both index-based lambdas stay within
            // reviews. Zero reviews adds no rows.
            lazyListScope.items(
                count = reviews.size,
                contentType = BookDetailReviewContentType(reviews),
                itemContent = ReviewItemContent(reviews, sessionManager, viewModel)
            )

            // Compares the full list, not the two taken, so three or more reviews add the link and
            // exactly two do not.
            if ((reviewsResponse.value?.data?.items?.size ?: 0) > 2) {
                // Only when there are more reviews than the two shown
                lazyListScope.item ( content = BookDetailMoreReviewsLink(navigator) )
            }

            // Related books
            lazyListScope.item( content = BookDetailRelatedBooksItem(sharedViewModel, relatedBooksResponse) )
        }
    }
}

/**
 * The retry clears hasFetchedDetail and then refetches with the screen's own slug and flags.
 * DetailError's retry uses viewModel.bookSlug instead.
 */
internal fun BookDetailOfflineItem(viewModel: BookDetailViewModel, sessionManager: SessionManager, screen: BookDetailScreen): @Composable LazyItemScope.() -> Unit = {
    OfflineRetryPanel(onRetry = {
        viewModel.hasFetchedDetail = false
        getBookDetail(viewModel, sessionManager, screen.slug.toString(), screen.fromShop, screen.purchasedBook)
    })
}

/**
 * Forwards the screen's fromShop and purchasedBook flags, so a retry from the error panel fetches
 * the same shop or regular variant as the screen.
 */
internal fun BookDetailErrorItem(viewModel: BookDetailViewModel, sessionManager: SessionManager, screen: BookDetailScreen): @Composable LazyItemScope.() -> Unit = {
    DetailError(viewModel, sessionManager, screen.fromShop, screen.purchasedBook)
}

/**
 * DescriptionContent returns a LazyItemScope lambda, which is invoked at once with this item's
 * scope.
 */
internal fun BookDetailDescriptionItem(apiResponse: State<Response<MonthlyBookDetailResponse>?>): @Composable LazyItemScope.() -> Unit = {
    DescriptionContent(apiResponse)(this)
}

/**
 * Content() is called inside with(...), so it runs with the RatingAndReviewsItem as its receiver.
 */
internal fun BookDetailRatingItem(
    apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    reviewsResponse: State<Response<ReviewsResponse>?>,
    navigator: Navigator
): @Composable LazyItemScope.() -> Unit = {
    with(RatingAndReviewsItem(apiResponse, reviewsResponse, navigator)) { Content() }
}

/**
 * Every index maps to ReviewItems::class, so all review rows share one content type.
 */
internal fun BookDetailReviewContentType(reviews: List<ReviewItems>): (Int) -> Any? = { ReviewItems::class }

// Link under the first two reviews that opens the full list.
internal fun BookDetailMoreReviewsLink(navigator: Navigator): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Meer recensies",
        modifier = Modifier.fillMaxWidth().background(grey2).clickable(onClick = OpenMoreReviewsAction(navigator))
            .padding(horizontal = 30.dp, vertical = 16.dp),
        color = darkGreen,
        fontSize = 16.sp.nonScaledSp,
        textAlign = TextAlign.Center,
        textDecoration = TextDecoration.Underline,
        style = MaterialTheme.typography.body2
    )
}

internal fun BookDetailRelatedBooksItem(
    sharedViewModel: SharedViewModel,
    relatedBooksResponse: State<Response<RelatedBooksResponse>?>
): @Composable LazyItemScope.() -> Unit = {
    NuInDeShop(sharedViewModel, relatedBooksResponse)
}
