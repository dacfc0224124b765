/*
 * Builds the body of the book detail screen: a full-size white column that can show one of three
 * message dialogs above a lazy list whose items come from BookDetailListContent. The
 * download-problem flag belongs to the caller and is read and cleared through BookDetailScreen
 * helpers. The e-book and audiobook limit flags are created inside invoke and handed to the list
 * content, which can raise them. Each dialog's dismiss lambda, built by the factory functions at
 * the end of the file, sets its flag back to false, so the dialog is gone on the next
 * recomposition.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.network.model.RelatedBooksResponse
import com.pririlix.seltanix.network.model.ReviewsResponse
import com.pririlix.seltanix.screens.components.MessageDialog
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import rennolin.EBook

/**
 * Scaffold body for the book detail screen. It shows up to three dialogs above the scrolling
 * detail list.
 */
internal class BookDetailScaffoldContent(
    private val viewModel: BookDetailViewModel,
    private val showMessageDialog: MutableState<Boolean>,
    private val isLoading: Boolean,
    private val sessionManager: SessionManager,
    private val screen: BookDetailScreen,
    private val apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    private val reviewsResponse: State<Response<ReviewsResponse>?>,
    private val epubBooksList: List<EBook>,
    private val isEnabled: MutableState<Boolean>,
    private val navigator: Navigator,
    private val isDownloading: MutableState<Boolean>,
    private val downloadProgress: MutableState<Float>,
    private val databaseRepository: DatabaseRepository,
    private val sharedViewModel: SharedViewModel,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val countOfflineAudiobooks: Int,
    private val isLoadingAudio: MutableState<Boolean>,
    private val relatedBooksResponse: State<Response<RelatedBooksResponse>?>
) {


    /**
     * Lets an instance be called like a composable function. Every recomposition reads the three
     * flags again and emits each dialog only while its flag is true.
     */
    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues): Unit {

        // The dialogs are emitted before the LazyColumn in this column, so they are part of the
        // same composition as the list and follow the same flag reads.
        Column(
            modifier = Modifier.fillMaxSize().background(color = white),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Pop-up
            if (!BookDetailScreen.showMessageDialogValue(showMessageDialog)) {

            } else {

                // The flag is read again for show, so it matches the branch that reached this
                // call.
                MessageDialog(
                    onDismissRequest = remember { BookDetailDismissDownloadProblem(showMessageDialog) },
                    show = BookDetailScreen.showMessageDialogValue(showMessageDialog),
                    title = "Probleem met downloaden",
                    message = "Niet toegestaan om te downloaden"
                )
            }

            // Remembered here, above the list, so the flag survives recomposition. It is passed
            // down as showDialogBook so the list content can raise it.
            var showBookLimitMessage = remember { mutableStateOf(false) }
            // When the flag is false, nothing is emitted for this dialog. It only turns true when
            // code holding the same state object writes to it, such as the list content through
            // showDialogBook.
            if (!showBookLimitMessage.value) {

            } else {

                // The dismiss lambda is remembered, so one instance is kept for this slot. It
                // captures the remembered state object, so closing the dialog clears the same flag
                // the list content raises.
                MessageDialog(
                    onDismissRequest = remember { BookDetailDismissBookLimit(showBookLimitMessage) },
                    show = showBookLimitMessage.value,
                    title = "Te veel boeken",
                    message = "Je hebt het maximum van 10 opgeslagen E- Books behaald. Verwijder een boek via 'Mijn boeken' om ruimte vrij te maken"
                )
            }

            // Same pattern for audiobooks, passed down as showDialogAudio.
            var showAudioLimitMessage = remember { mutableStateOf(false) }
            // Works like the e-book check, but for the audiobook flag that is passed down as
            // showDialogAudio.
            if (!showAudioLimitMessage.value) {

            } else {

                // Its dismiss lambda is also remembered and clears only the audiobook flag. The
                // e-book flag is left unchanged.
                MessageDialog(
                    onDismissRequest = remember { BookDetailDismissAudioLimit(showAudioLimitMessage) },
                    show = showAudioLimitMessage.value,
                    title = "Te veel boeken",
                    message = "Je hebt het maximum van 5 opgeslagen Luisterboeken behaald. Verwijder een boek via 'Mijn boeken' om ruimte vrij te maken"
                )
            }

            // Scroll state comes from viewModel, so the position is kept for as long as that
            // viewModel lives rather than only for this composition.
            LazyColumn(
                modifier = Modifier.background(color = white), // Add background here
                state = viewModel.listState, // Use the viewModel's listState
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                content = BookDetailListContent(isLoading, viewModel, sessionManager, screen,
                    apiResponse, reviewsResponse, epubBooksList, isEnabled, navigator, isDownloading,
                    showBookLimitMessage, downloadProgress, databaseRepository, sharedViewModel,
                    bottomSheetNavigator, countOfflineAudiobooks, isLoadingAudio, showAudioLimitMessage,
                    relatedBooksResponse )
            )
        }
    }

    /**
     * Holds the writers that the dismiss factories call. Callers go through these functions
     * instead of assigning the flags inline.
     */
    companion object {
        /**
         * Plain writers for the two limit flags. Any write recomposes whatever reads that state.
         */
        internal fun writeBookLimit(state: MutableState<Boolean>, value: Boolean) {
            // For a state made by mutableStateOf with its default structural equality policy,
            // writing false when the value is already false is not a change, so nothing
            // recomposes.
            state.value = value
        }

        /**
         * This is the audiobook counterpart of writeBookLimit. The two are separate functions, but
         * their bodies are identical.
         */
        internal fun writeAudioLimit(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }
}

/**
 * Each call returns a new lambda, which is why the call sites wrap these factories in remember.
 * This one clears the flag through BookDetailScreen.setShowMessageDialog and does not assign it
 * directly.
 */
internal fun BookDetailDismissDownloadProblem(state: MutableState<Boolean>): () -> Unit = { BookDetailScreen.setShowMessageDialog(state, false) }
/**
 * Returns a lambda that writes false to the e-book limit flag through the companion writer.
 */
internal fun BookDetailDismissBookLimit(state: MutableState<Boolean>): () -> Unit = { BookDetailScaffoldContent.writeBookLimit(state, false) }
/**
 * Returns a lambda that writes false to the audiobook limit flag through the companion writer.
 */
internal fun BookDetailDismissAudioLimit(state: MutableState<Boolean>): () -> Unit = { BookDetailScaffoldContent.writeAudioLimit(state, false) }
