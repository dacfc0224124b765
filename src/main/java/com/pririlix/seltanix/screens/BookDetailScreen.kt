/*
 * Renders the detail page for one book identified by slug and connects it to BookDetailViewModel,
 * shared UI state, the session and the local book database, all obtained from Koin. Each
 * composition reads the stored audio and e-book rows for the session email, pushes the slug and
 * detail id into the view model, and subscribes to the detail, related-books and reviews flows as
 * State. A LaunchedEffect keyed on the authorization value runs setup and starts the collectors,
 * including the epub download collector, and restarts them all when that value changes. The
 * MutableState holders created here are shared between those collectors and
 * BookDetailScaffoldContent, which draws the page.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.network.model.RelatedBooksResponse
import com.pririlix.seltanix.network.model.ReviewsResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * fromShop and purchasedBook are nullable with a false default; bookDetailSetup shows the basket
 * icon only when fromShop is exactly true.
 */
class BookDetailScreen(
    val bookName: String?,
    val slug: String?,
    val fromShop: Boolean? = false,
    val purchasedBook: Boolean? = false
) : Screen, KoinComponent {
    /**
     * uniqueScreenKey gives every instance its own key, so two screens for the same slug stay
     * distinct in the navigator stack.
     */
    override val key: ScreenKey = uniqueScreenKey
    @Composable
    override fun Content() {
        val viewModel: BookDetailViewModel = get()
        val sharedViewModel: SharedViewModel = get()
        val sessionManager: SessionManager = get()
        val dbRepo: DatabaseRepository = get()
        sharedViewModel.showBackIcon.value = true
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()

        // Only the loading flag is unwrapped to a plain value; the three responses stay as State
        // so collectors launched once read the latest value when they run instead of the value
        // present at launch.
        val apiResponseLoading = viewModel.isLoading.collectAsState().value
        val apiResponse = viewModel.bookDetailObserver.collectAsState()
        val relatedBooksApiResponse = viewModel.relatedBooksObserver.collectAsState()
        val reviewsApiResponse = viewModel.reviewsObserver.collectAsState()
        val snackBarHostState = remember { SnackbarHostState() }
        val isDownloading = remember { mutableStateOf(false) }
        val isLoadingAudio = remember { mutableStateOf(false) }
        val downloadProgress = remember { mutableStateOf(0f) }
        // Remembered so the callback that writes into downloadProgress survives recomposition and
        // stays the same one captured by DownloadEpubCollector.
        val onDownloadProgressUpdate: (Float) -> Unit = remember {
            BookDetailDownloadProgressSetter(downloadProgress)
        }
        val bottomSheetNavigator = LocalBottomSheetNavigator.current
        val showMessageDialog = remember { mutableStateOf(false) }
        // These queries run synchronously on every composition and are scoped to the session
        // email.
        val storedAudioBooks = dbRepo.booksQueries.selectAllAudioBook(sessionManager.email).executeAsList()
        val storedEBooks = dbRepo.booksQueries.selectAllEBook(sessionManager.email).executeAsList()
        // isOffline is stored as a Long; rows flagged 1, 0, 1 give a count of 2.
        val offlineAudioBookCount = storedAudioBooks.count { it.isOffline == 1L }
        // Kotlin's toString on null yields "null", so a missing slug, or a detail id before the
        // detail loads, reaches the view model as that text.
        viewModel.bookSlug = slug.toString()
        viewModel.bookUid = bookDetailResponse(apiResponse)?.data?.id.toString()
        val isEnabled = remember { mutableStateOf(true) }
        // Requests reviews on each composition where the loaded detail reports at least one
        // rating; before the detail arrives the count falls back to 0 and nothing is requested.
        if ((bookDetailResponse(apiResponse)?.data?.numberOfRatings ?: 0) > 0){
            getReviews(viewModel, sessionManager, slug.toString())
        }

        // Keyed on authorization, so a change of login cancels every collector launched below and
        // starts them again together with setup.
        LaunchedEffect(sessionManager.authorization) {
            // Setup runs in its own child so the observers below start at once rather than after
            // the detail request returns.
            launch {
                bookDetailSetup(
                    sharedViewModel = sharedViewModel,
                    viewModel = viewModel,
                    screen = this@BookDetailScreen,
                    navigator = navigator,
                    sessionManager = sessionManager
                )
            }
            bookDetailPostReviewsObserver(viewModel, sessionManager)
            bookDetailAudioBookObserver(viewModel, dbRepo, apiResponse, showMessageDialog, isLoadingAudio, sharedViewModel, bottomSheetNavigator)
            bookDetailReviewsObserver(viewModel, sessionManager)
            // Starts the epub download once the e-book response allows it
            launch {
                viewModel.eBook.filterNotNull().collect(
                    DownloadEpubCollector(
                        viewModel,
                        onDownloadProgressUpdate,
                        isEnabled,
                        apiResponse,
                        isDownloading,
                        showMessageDialog
                    )
                )
            }
            bookDetailSnackShowSignal(viewModel, sessionManager, sharedViewModel, snackBarHostState, scope)
        }
        // BookDetailScaffoldContent returns a function of the padding, which is invoked here with
        // the Scaffold's insets.
        Scaffold(
            snackbarHost = { CustomSnackbarHost(snackBarHostState) }
        ) { paddingValues ->
            BookDetailScaffoldContent(
                viewModel = viewModel,
                showMessageDialog = showMessageDialog,
                isLoading = apiResponseLoading,
                sessionManager = sessionManager,
                screen = this@BookDetailScreen,
                apiResponse = apiResponse,
                reviewsResponse = reviewsApiResponse,
                epubBooksList = storedEBooks,
                isEnabled = isEnabled,
                navigator = navigator,
                isDownloading = isDownloading,
                downloadProgress = downloadProgress,
                databaseRepository = dbRepo,
                sharedViewModel = sharedViewModel,
                bottomSheetNavigator = bottomSheetNavigator,
                countOfflineAudiobooks = offlineAudioBookCount,
                isLoadingAudio = isLoadingAudio,
                relatedBooksResponse = relatedBooksApiResponse,
            )(paddingValues)
        }
    }
    /**
     * Helpers that read or write a State's value; DownloadEpubCollector uses them to read the
     * detail response and to set the downloading and dialog flags.
     */
    companion object {
        internal fun bookDetailResponse(
            state: State<Response<MonthlyBookDetailResponse>?>
        ): Response<MonthlyBookDetailResponse>? = state.value

        internal fun relatedBooksResponse(
            state: State<Response<RelatedBooksResponse>?>
        ): Response<RelatedBooksResponse>? = state.value

        internal fun reviewsResponse(
            state: State<Response<ReviewsResponse>?>
        ): Response<ReviewsResponse>? = state.value

        internal fun isDownloadingValue(state: MutableState<Boolean>): Boolean = state.value
        internal fun setIsDownloading(state: MutableState<Boolean>, v: Boolean) {
            state.value = v
        }

        internal fun isDownloadedValue(state: MutableState<Boolean>): Boolean = state.value
        internal fun setIsDownloaded(state: MutableState<Boolean>, v: Boolean) {
            state.value = v
        }

        internal fun downloadProgressValue(state: MutableState<Float>): Float = state.value
        internal fun setDownloadProgress(state: MutableState<Float>, v: Float) {
            state.value = v
        }

        internal fun showMessageDialogValue(state: MutableState<Boolean>): Boolean = state.value
        internal fun setShowMessageDialog(state: MutableState<Boolean>, v: Boolean) {
            state.value = v
        }

    }
}
