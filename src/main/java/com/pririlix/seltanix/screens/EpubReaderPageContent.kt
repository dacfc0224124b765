/*
 * Lays out the reader body from objects and MutableStates its caller owns, and holds no state of
 * its own. A page can turn from three places: a swipe on the overlay, an edge tap on it, or one of
 * the two bar buttons. All three build the same PrevPageAction or NextPageAction with the same
 * arguments. The WebView is composed only once loadWebView is true, and only then does loadEffect
 * run, once for each loading-state change.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.WebViewState
import com.pririlix.seltanix.getPlatformName
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the EPUB reader. While loadWebView is false it shows only a spinner. Once it is true
 * it shows the WebView, a gesture overlay and a 42dp page bar.
 */
internal class EpubReaderPageContent(
	private val webViewState: WebViewState,
	private val color: Color,
	private val loadWebView: MutableState<Boolean>,
	private val screen: EpubReaderScreen,
	private val navigator: WebViewNavigator,
	private val pathRef: Ref.ObjectRef<String>,
	private val viewModel: SharedViewModel,
	private val sessionManager: SessionManager,
	private val jsRes: MutableState<String>,
	private val swipeCoolDown: MutableState<Boolean>,
	private val offsetX: MutableState<Float>,
	private val threshold: Float,
	private val databaseRepository: DatabaseRepository,
	private val coroutineScope: CoroutineScope,
) {
	@Composable
	operator fun invoke() {
		// On iOS, 16dp of the row's fixed 42dp height becomes bottom padding, which leaves 26dp
		// for the buttons and text.
		val bottomPadding = if (getPlatformName() == "iOS") 16.dp else 0.dp
		// When the WebView is shown, its weighted Box takes all the free height, so the Center
		// arrangement only places the spinner.
		Column(
			modifier = Modifier.fillMaxSize(),
			verticalArrangement = Arrangement.Center,
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			// Reading the value during composition subscribes to it, so flipping it recomposes and
			// swaps the branches. Going back to false drops the WebView and cancels the effect
			// below.
			if (loadWebView.value) {
				// Keyed on loadingState, so loadEffect runs again whenever the page's loading
				// state changes. Any run still in progress is cancelled first.
				LaunchedEffect(webViewState.loadingState) {
					loadEffect(
						webViewState, screen, navigator, pathRef,
						viewModel, sessionManager, jsRes
					)
				}

				// 48dp in pixels, used by the tap handler
				val density = LocalDensity.current
				// For example, at density 2.75, 48dp gives 132px.
				val tapZoneWidth = with(density) { 48.dp.toPx() }

				// weight(1f) gives the web area all the height the 42dp bar leaves free.
				Box(
					modifier = Modifier.fillMaxSize().weight(1f),
					contentAlignment = Alignment.TopStart
				) {
					// With captureBackPresses set to false, the WebView does not take back
					// presses.
					WebView(
						state = webViewState,
						modifier = Modifier.matchParentSize(),
						captureBackPresses = false,
						navigator = navigator
					)
					// This empty overlay sits above the WebView and receives pointer input first.
					// Both pointerInput blocks are keyed on Unit, so they are not restarted on
					// recomposition and keep the values they captured first, including
					// tapZoneWidth.
					Box(
						modifier = Modifier
							.matchParentSize()
							.pointerInput(Unit) {
								// A tap without movement never passes the touch slop, so it starts
								// no drag here.
								handleSwipe(
									swipeCoolDown,
									offsetX,
									threshold,
									screen,
									viewModel,
									navigator,
									databaseRepository,
									coroutineScope,
									sessionManager
								)
							}
							.pointerInput(Unit) {
								// Receives the tap zone as a pixel width, not in dp.
								detectEpubTaps(
									tapZoneWidth,
									screen,
									viewModel,
									navigator,
									databaseRepository,
									coroutineScope,
									sessionManager
								)
							}
					)
				}

				// background comes before padding, so on iOS the 16dp bottom padding is still
				// painted in the reader colour.
				Row(
					modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally)
						.height(42.dp)
						.background(color)
						.padding(bottom = bottomPadding),
					horizontalArrangement = Arrangement.spacedBy(24.dp),
					verticalAlignment = Alignment.CenterVertically
				) {
					// Each click builds a new PrevPageAction and runs it at once, the same call a
					// right swipe makes.
					IconButton(
						onClick = {
							PrevPageAction(
								screen,
								viewModel,
								navigator,
								databaseRepository,
								coroutineScope,
								sessionManager
							)()
						}
					) {
						EpubPrevPageIcon(viewModel)
					}
					// When the text is shown, the two weighted spacers split the free width
					// equally, which centres it between the buttons.
					Spacer(Modifier.weight(1f))
					// Text is shown only when it is non-empty and contains neither "-" nor "und".
					// The equal-weight spacers still keep the buttons at the edges.
					if (!(viewModel.paginationText.value.length == 0))
						if (!(viewModel.paginationText.value.contains("-") ||
									viewModel.paginationText.value.contains("und"))) {
							// Any theme value other than the two light ones, including an empty or
							// unknown one, gives white text.
							Text(
								text = viewModel.paginationText.value,
								color = if ((viewModel.readerTheme.value !=
											"whiteTheme") &&
									(viewModel.readerTheme.value !=
											"beigeTheme")
								) white else grey9,
								fontSize = 12.sp,
								textAlign = TextAlign.Center,
								overflow = TextOverflow.Ellipsis,
								maxLines = 1,
								style = MaterialTheme.typography.subtitle2
							)
						}
					Spacer(Modifier.weight(1f))
					// Mirrors the previous button with NextPageAction, the same call a left swipe
					// makes.
					IconButton(
						onClick = {
							NextPageAction(
								screen,
								viewModel,
								navigator,
								databaseRepository,
								coroutineScope,
								sessionManager
							)()
						}
					) {
						EpubNextPageIcon(viewModel)
					}
				}
			} else {
				// The 100dp top padding places the 36dp spinner below the column's centre.
				CircularProgressIndicator(
					modifier = Modifier.padding(top = 100.dp).size(36.dp),
					color = darkGreen
				)
			}
		}
	}
}
