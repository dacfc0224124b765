/*
 * Groups the reader's page-level helpers. loadEffect opens the book through JavaScript once the
 * page has loaded. The swipe and edge-tap handlers turn pages through PrevPageAction and
 * NextPageAction. The parsers move JavaScript replies into state, and every reply passes through
 * unquoted first, so "12" becomes 12. storeSavedPosition reads currentPage and totalPages at the
 * moment it runs, so those counters must be applied from their own replies first if the posted
 * progress is to match the new cfi. The drag offset and the cooldown flag are the caller's
 * MutableState objects, changed here in place.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.multiplatform.webview.web.LoadingState
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.WebViewState
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.BookProgressBody
import com.pririlix.seltanix.network.model.BookProgressRequest
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// The reader's effects and small pieces that EpubReaderScreen and its parts call.

suspend fun readerProgressPutEffect(viewModel: SharedViewModel) = CollectProgressPut(viewModel).collect()

/**
 * Unlike its neighbours this wrapper is not suspend, so it can be called outside a coroutine. Each
 * call builds a new FetchProgressOnce and runs it.
 */
fun readerFetchProgressEffect(viewModel: SharedViewModel, sessionManager: SessionManager, screen: EpubReaderScreen) =
    FetchProgressOnce(viewModel, sessionManager, screen).run()

suspend fun readerPostProgressEffect(viewModel: SharedViewModel, sessionManager: SessionManager, screen: EpubReaderScreen) =
    CollectPostProgress(viewModel, sessionManager, screen).collect()

/**
 * loadWebView is handed over as a MutableState, not as a value, so the collector works on the
 * caller's flag itself.
 */
suspend fun readerProgressEffect(
    viewModel: SharedViewModel, db: DatabaseRepository, screen: EpubReaderScreen,
    sessionManager: SessionManager, loadWebView: MutableState<Boolean>,
) = CollectProgress(viewModel, db, screen, sessionManager, loadWebView).collect()

fun dismissReaderDialog(showDialog: MutableState<Boolean>) {
    showDialog.value = false
}

/**
 * The pop happens only when the returned lambda is invoked, not when navigateBackClick is called.
 */
fun navigateBackClick(navigator: Navigator): () -> Unit = { navigator.pop() }

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun readerContent(
    sheetState: ModalBottomSheetState, viewModel: SharedViewModel, screen: EpubReaderScreen,
    navigator: WebViewNavigator, scope: CoroutineScope, onBottomHide: () -> Unit, db: DatabaseRepository,
    sessionManager: SessionManager, webViewState: WebViewState, color: Color, loadWebView: MutableState<Boolean>,
    path: String?, jsRes: MutableState<String>, swipeCoolDown: MutableState<Boolean>,
    offsetX: MutableState<Float>, threshold: Float,
) {
    // The Ref is rebuilt only when path changes. Because of toString, a null path is stored as the
    // text "null".
    val pathRef = remember(path) { Ref.ObjectRef<String>().apply { element = path.toString() } }
    EpubReaderSheetLayout(
        sheetState, viewModel, screen, navigator, scope, onBottomHide, db, sessionManager, webViewState,
        color, loadWebView, pathRef, jsRes, swipeCoolDown, offsetX, threshold,
    )(PaddingValues())
}

/**
 * Once index.html has loaded, opens the book at the chosen position with the stored theme and size,
 * then asks for the page count.
 */
suspend fun loadEffect(
    webViewState: WebViewState, screen: EpubReaderScreen, navigator: WebViewNavigator, pathRef: Ref.ObjectRef<String>,
    viewModel: SharedViewModel, sessionManager: SessionManager, jsRes: MutableState<String>,
) {
    // Any state other than Finished, such as still loading, returns without sending anything. The
    // caller's LaunchedEffect is keyed on the loading state and runs this again whenever that
    // state changes.
    if (webViewState.loadingState !is LoadingState.Finished) return
    // Both a null cfiToUse and the text "null" become an empty string, so openBook gets '' rather
    // than the word null.
    val cfi = viewModel.cfiToUse.takeUnless { it == "null" }.orEmpty()
    screen.evaluateJavaScriptCommand(
        navigator,
        "openBook('${pathRef.element}', '$cfi', '${sessionManager.readerColor}', '${sessionManager.readerSize}');",
    ) { jsRes.value = it }
    // Gives openBook a second before the page count is asked for. If the loading state changes
    // during this wait, the effect is cancelled and evaluateGetPages is never called.
    delay(1000)
    screen.evaluateGetPages(viewModel.paginationText, navigator, viewModel)
}

/**
 * A horizontal swipe longer than threshold turns the page: right goes back, left goes on.
 */
suspend fun PointerInputScope.handleSwipe(
    swipeCoolDown: MutableState<Boolean>, offsetX: MutableState<Float>, threshold: Float, screen: EpubReaderScreen,
    viewModel: SharedViewModel, navigator: WebViewNavigator, databaseRepository: DatabaseRepository,
    coroutineScope: CoroutineScope, sessionManager: SessionManager,
) {
    // Each drag delta is added to offsetX, so the offset holds the gesture's total horizontal
    // travel, and onDragEnd decides only once per gesture. With threshold 100, drags of +60 and
    // +50 sum to 110, which goes back a page.
    detectHorizontalDragGestures(
        onDragEnd = {
            if (!swipeCoolDown.value) {
                // While swipeCoolDown is true neither branch runs, but offsetX is still reset
                // below.
                if (offsetX.value > threshold) {
                    PrevPageAction(screen, viewModel, navigator, databaseRepository, coroutineScope, sessionManager)()
                    screen.triggerCoolDown(swipeCoolDown, coroutineScope)
                } else if (offsetX.value < -threshold) {
                    // A total between -threshold and threshold turns no page and starts no
                    // cooldown.
                    NextPageAction(screen, viewModel, navigator, databaseRepository, coroutineScope, sessionManager)()
                    screen.triggerCoolDown(swipeCoolDown, coroutineScope)
                }
            }
            offsetX.value = 0f
        },
        onHorizontalDrag = { _, dragAmount -> offsetX.value += dragAmount },
    )
}

/**
 * A tap within edgeWidthPx of the left edge goes back a page, one near the right edge goes on.
 */
fun EpubReaderTapAction(
    edgeWidthPx: Float, screen: EpubReaderScreen, viewModel: SharedViewModel, webViewNavigator: WebViewNavigator,
    databaseRepository: DatabaseRepository, coroutineScope: CoroutineScope, sessionManager: SessionManager,
    detector: PointerInputScope,
): (Offset) -> Unit = { offset ->
    if (offset.x < edgeWidthPx) {
        PrevPageAction(screen, viewModel, webViewNavigator, databaseRepository, coroutineScope, sessionManager)()
    } else if (offset.x > detector.size.width - edgeWidthPx) {
        // offset.x is measured in pixels from the overlay's left edge. With an overlay 1080px wide
        // and edgeWidthPx at 132, a tap below x 132 goes back, a tap above 948 goes on, and a tap
        // in between does nothing.
        NextPageAction(screen, viewModel, webViewNavigator, databaseRepository, coroutineScope, sessionManager)()
    }
}

suspend fun endCoolDownAfterDelay(coolDownFlag: MutableState<Boolean>) {
    // Clears the flag 500ms after the call. The calling coroutine stays suspended for the whole
    // wait.
    delay(500)
    coolDownFlag.value = false
}

/**
 * Trims whitespace, then strips a pair of double quotes only when both ends have one. So ' "12" '
 * gives 12, while "12 keeps its quote.
 */
private fun String.unquoted() = trim().removeSurrounding("\"")

fun applyPageTextResult(pageText: MutableState<String>, result: String) {
    pageText.value = result.unquoted()
}

fun applyCurrentPageResult(viewModel: SharedViewModel, result: String) {
    // A reply that is not a whole number after unquoting, such as null, leaves currentPage at its
    // old value. The same rule applies to totalPages below.
    result.unquoted().toIntOrNull()?.let { viewModel.currentPage = it }
}

fun applyTotalPagesResult(viewModel: SharedViewModel, result: String) {
    result.unquoted().toIntOrNull()?.let { viewModel.totalPages = it }
}

/**
 * Stores the cfi the page returned as the book's last location and sends it to the server.
 */
fun storeSavedPosition(
    databaseRepository: DatabaseRepository, screen: EpubReaderScreen, viewModel: SharedViewModel,
    sessionManager: SessionManager, result: String,
) {
    val cfi = result.unquoted()
    // The local row is updated before the request is built, keyed by the book id as a string, so
    // it is written even if postProgress then fails.
    databaseRepository.booksQueries.updateEpubBookLocation(cfi, screen.bookId.toString())
    // updateId, currentPage and totalPages are read as they stand now, so the request carries
    // whatever the last replies set.
    viewModel.postProgress(
        BookProgressRequest(
            authorization = sessionManager.authorization,
            userId = sessionManager.userUid,
            bookSlug = screen.slug,
            body = BookProgressBody(
                id = viewModel.updateId.value,
                userId = sessionManager.userUid,
                bookSlug = screen.slug,
                cfi = cfi,
                currentPageNumber = viewModel.currentPage,
                totalRenderedPageNumber = viewModel.totalPages,
            ),
        )
    )
}

fun printJavaScriptResult(result: String) {
    println("JavaScript result: $result")
}

fun javaScriptCallback(onResponse: (String) -> Unit): (String) -> Unit = onResponse

fun LazyGridScope.dialogGridContent(
    list: List<String>, selectedChipIndex: MutableState<Int>, sessionManager: SessionManager,
    screen: EpubReaderScreen, navigator: WebViewNavigator,
) {
    itemsIndexed(list) { index, label ->
        val selected = selectedChipIndex.value == index
        // Modifier order matters here. The outer 4dp padding lies outside the rounded background
        // and the tap area, while the 6dp vertical padding lies inside both.
        Text(
            text = label,
            modifier = Modifier.padding(4.dp)
                .background(if (selected) darkGreen else grey1, RoundedCornerShape(16.dp))
                .clickable(onClick = EpubReaderChipSelectAction(index, label, sessionManager, screen, navigator, selectedChipIndex))
                .padding(vertical = 6.dp),
            color = if (selected) white else black,
            textAlign = TextAlign.Center,
        )
    }
}

fun DrawScope.drawThemeSwatch(color: Color, borderWidth: Dp) {
    // The fill is drawn first, so the grey5 ring sits over its edge. The stroke is centred on the
    // radius, so half of borderWidth lies outside the fill.
    drawCircle(color)
    drawCircle(grey5, style = Stroke(borderWidth.toPx()))
}

/**
 * Turns a `label=Text` or `href=x.html` pair of the page's TOC text into a JSON member.
 */
fun tocPairToJsonMember(match: MatchResult): CharSequence =
    "${match.groupValues[1]}\"${match.groupValues[2]}\":\"${match.groupValues[3].trim()}\""

/**
 * With groups ',', 'href' and ' x.html ' the result is ,"href":"x.html". Only the third group is
 * trimmed.
 */
fun tocListPairToJsonMember(match: MatchResult): CharSequence = tocPairToJsonMember(match)
