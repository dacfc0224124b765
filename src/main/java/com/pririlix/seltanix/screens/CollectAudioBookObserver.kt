/*
 * Feeds every non-null audio-book response from the view model's observer into one
 * AudioBookCollector, handing it the navigation, dialog flag and loading flag it updates. The
 * function suspends until the flow ends or the caller's scope is cancelled.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun CoroutineScope.collectAudioBookObserver(
    viewModel: BookDetailViewModel,
    databaseRepository: DatabaseRepository,
    bottomSheetNavigator: BottomSheetNavigator,
    sharedViewModel: SharedViewModel,
    apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    showMessageDialog: MutableState<Boolean>,
    isLoadingAudio: MutableState<Boolean>
) {
    // The receiver scope is passed as the collector's scope, so its chapter-insert coroutines
    // become children of the caller's scope and are cancelled along with it.
    viewModel.audioBookObserver.filterNotNull().collect(
        AudioBookCollector(
            databaseRepository = databaseRepository,
            bottomSheetNavigator = bottomSheetNavigator,
            sharedViewModel = sharedViewModel,
            viewModel = viewModel,
            scope = this,
            apiResponse = apiResponse,
            showMessageDialog = showMessageDialog,
            isLoadingAudio = isLoadingAudio
        )
    )

}
