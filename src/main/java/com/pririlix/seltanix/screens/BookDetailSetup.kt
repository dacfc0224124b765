/*
 * Starts the book detail screen's work from inside its LaunchedEffect. bookDetailSetup prepares
 * the shared top bar, bottom bar, basket icon and navigator state, then requests the detail
 * through getBookDetail. The other functions are CoroutineScope extensions that each launch one or
 * more collectors as children of the effect's scope, so they run concurrently and are cancelled
 * together when the effect restarts or leaves composition. bookDetailSetup has to read
 * popBackReload before it clears it.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun bookDetailSetup(
    sharedViewModel: SharedViewModel,
    viewModel: BookDetailViewModel,
    screen: BookDetailScreen,
    navigator: Navigator,
    sessionManager: SessionManager
) {
    // popBackReload is read before it is cleared below; when it is false, hasFetchedDetail is
    // reset, and when true the existing value is left alone. Clearing the flag afterwards means it
    // affects only one setup run.
    if (!sharedViewModel.popBackReload) {
        viewModel.hasFetchedDetail = false
    }
    sharedViewModel.showBasketIcon.value = screen.fromShop == true
    sharedViewModel.popBackReload = false
    sharedViewModel.showBackIcon.value = true
    sharedViewModel.showBottomBar.value = true
    // A null bookName becomes the title text "null".
    sharedViewModel.topBarTitle.value = screen.bookName.toString()
    sharedViewModel.nav = navigator
    getBookDetail(viewModel, sessionManager, screen.slug.toString(), screen.fromShop, screen.purchasedBook)
}

// Each observer below runs in its own child of the caller's scope, so none holds back the others.
internal fun CoroutineScope.bookDetailPostReviewsObserver(viewModel: BookDetailViewModel, sessionManager: SessionManager) {
    launch { collectPostReviews(viewModel, sessionManager) }
}

/**
 * Starts two separate collectors; only the first receives the bottom sheet navigator, the dialog
 * flag and the audio loading flag, while both get the detail as State.
 */
internal fun CoroutineScope.bookDetailAudioBookObserver(
    viewModel: BookDetailViewModel,
    databaseRepository: DatabaseRepository,
    apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    showMessageDialog: MutableState<Boolean>,
    isLoadingAudio: MutableState<Boolean>,
    sharedViewModel: SharedViewModel,
    bottomSheetNavigator: BottomSheetNavigator
) {
    launch {
        collectAudioBookObserver(viewModel, databaseRepository, bottomSheetNavigator, sharedViewModel, apiResponse, showMessageDialog, isLoadingAudio)
    }
    launch { collectAudioBookUpdates(viewModel, databaseRepository, apiResponse, sharedViewModel) }
}

internal fun CoroutineScope.bookDetailReviewsObserver(viewModel: BookDetailViewModel, sessionManager: SessionManager) {
    launch { collectPostReviewReaction(viewModel, sessionManager) }
    launch { collectDeleteReviewReaction(viewModel, sessionManager) }
    launch { collectDeleteReviews(viewModel, sessionManager) }
}

/**
 * The remembered composition scope is passed through to both collectors alongside this effect
 * scope, together with the snackbar host they report to.
 */
internal fun CoroutineScope.bookDetailSnackShowSignal(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    sharedViewModel: SharedViewModel,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope
) {
    launch { collectPostReviewReport(viewModel, scope, snackbarHostState) }
    launch { collectAddBasketResults(viewModel, sessionManager, sharedViewModel, scope, snackbarHostState) }
}
