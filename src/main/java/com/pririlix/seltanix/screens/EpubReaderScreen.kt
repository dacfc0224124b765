/*
 * Shows an EPUB book inside a multiplatform WebView that loads a bundled index.html, and runs the
 * page's JavaScript reader by evaluating commands such as nextPage(), getPages() and
 * savePosition(). Content gets SharedViewModel, SessionManager and DatabaseRepository from Koin
 * and starts four effects keyed on the authorization value. It then sets up the WebView, resolves
 * the book file, picks the theme colour and hands everything to a Scaffold with a top bar and the
 * reader body. A page turn sends the turn command first, then reads page data back and saves the
 * position after fixed delays, so the page has time to move before it is queried. The settings
 * dialog writes each theme or size choice to both SessionManager and the view model, so the reader
 * and the status bar pick it up.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.LocalNavigator

import com.multiplatform.webview.util.KLogSeverity
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewStateWithHTMLFile
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.getPlatformName
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.readEpubFileFromUri
import com.pririlix.seltanix.ui.theme.beige
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.black_reader
import com.pririlix.seltanix.ui.theme.charcoal
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * bookTitle becomes the local file name and fileReference is the source passed to
 * readEpubFileFromUri. The screen instance itself is passed as this@EpubReaderScreen to the
 * effect, top bar and content helpers.
 */
class EpubReaderScreen(
    val bookTitle: String?,
    val bookId: String?,
    private val fileReference: String?,
    val slug: String?,
) : Screen, KoinComponent {

    /**
     * The key is taken once, when the screen is constructed, so each reader instance keeps its own
     * key and two screens for the same book are still separate navigator entries.
     */
    override val key: ScreenKey = uniqueScreenKey

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content() {

        val navigator = LocalNavigator.currentOrThrow
        val viewModel : SharedViewModel = get()
        val sessionManager: SessionManager = get()
        val db: DatabaseRepository = get()
        // Starts false and is remembered across recompositions. The same state object is shared by
        // readerProgressEffect and readerContent.
        val webViewReady = remember { mutableStateOf(false) }

        // All four effects use sessionManager.authorization as their key. When that value changes,
        // Compose cancels the running coroutines and starts them again with the new value.
        LaunchedEffect(sessionManager.authorization) { readerProgressPutEffect(viewModel) }
        LaunchedEffect(sessionManager.authorization) { readerFetchProgressEffect(viewModel, sessionManager, this@EpubReaderScreen) }
        LaunchedEffect(sessionManager.authorization) { readerPostProgressEffect(viewModel, sessionManager, this@EpubReaderScreen) }
        LaunchedEffect(sessionManager.authorization) { readerProgressEffect(viewModel, db, this@EpubReaderScreen, sessionManager, webViewReady) }

        // The WebView loads index.html from the app's bundled files. Every JavaScript command sent
        // by this class depends on functions defined by that page.
        val webViewState = rememberWebViewStateWithHTMLFile("index.html")
        // This assignment runs on every recomposition, so the back icon stays hidden for as long
        // as the reader is on screen.
        viewModel.showBackIcon.value = false

        val webSettings = webViewState.webSettings
        webSettings.isJavaScriptEnabled = true
        webSettings.allowFileAccessFromFileURLs = true
        // Pages loaded from file URLs may read other file URLs, but not content from any other
        // origin.
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.logSeverity = KLogSeverity.Debug
        val androidWebSettings = webSettings.androidWebSettings
        androidWebSettings.isAlgorithmicDarkeningAllowed = true
        webSettings.supportZoom = false
        androidWebSettings.safeBrowsingEnabled = true
        androidWebSettings.allowFileAccess = true
        webSettings.iOSWebSettings

        val readerWebNavigator = rememberWebViewNavigator()
        val javaScriptResponse = mutableStateOf("Evaluate JavaScript")

        // Keyed on Unit, so this runs only once, when the screen enters composition. It clears
        // pagination text left over from an earlier book before the reader reports new values.
        LaunchedEffect(Unit) { viewModel.paginationText.value = "" }
        // Spaces become underscores. For example, bookTitle "My Book" gives "My_Book.epub", and a
        // null title gives "null.epub".
        val file = "$bookTitle.epub".replace(" ", "_")
        // A null fileReference is passed as the string "null" because of toString(). Any exception
        // is printed and turned into a null path, and readerContent receives that null.
        val epubFilePath = try {
            readEpubFileFromUri(fileReference.toString(), file)
        } catch (e: Exception) {
            e.printStackTrace(); null
        }

        val coroutineScope = rememberCoroutineScope()

        val modalSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden
        )

        // The launch result is dropped and Unit is returned, so the lambda's type is () -> Unit
        // rather than () -> Job. The helpers expect that plain callback type.
        val onBottomShow = {
            coroutineScope.launch {
                modalSheetState.show()
            }
            Unit
        }

        val onBottomHide = {
            coroutineScope.launch {
                modalSheetState.hide()
            }
            Unit
        }

        //Dialog
        val showDialog = remember { mutableStateOf(false) }

        // TopAppBarContent receives showDialog so it can open this dialog. Dismissing it goes
        // through dismissReaderDialog with the same state.
        if (showDialog.value) {
            customDialog(
                onDismissRequest = { dismissReaderDialog(showDialog) },
                webViewNavigator = readerWebNavigator,
                sessionManager = sessionManager,
                viewModel = viewModel
            )
        }

        // The swipe offset and the cool-down flag are remembered so they survive recomposition.
        // Both are passed to readerContent together with the literal 160f.
        val swipeOffsetX = remember { mutableStateOf(0.0f) }

        val swipeCoolDownFlag = remember { mutableStateOf(false) }
        val readerScope = rememberCoroutineScope()

        // This theme name decides both the status bar colour and the reader background. Any name
        // not in the list, including an empty one, falls back to white.
        val statusBarColor = viewModel.readerTheme.value

        val readerThemeColor = when (statusBarColor) {
            "whiteTheme" -> {
                changeStatusBarColorWithAutomaticStyle(
                    CustomColor(
                        255,
                        255,
                        255,
                        alpha = 1.0
                    )
                )
                white
            }

            "charcoalTheme" -> {
                changeStatusBarColorWithAutomaticStyle(
                    CustomColor(
                        87,
                        87,
                        87,
                        alpha = 1.0
                    )
                )
                charcoal
            }

            "blackTheme" -> {
                changeStatusBarColorWithAutomaticStyle(
                    CustomColor(
                    0,
                    0,
                    0,
                    alpha = 1.0
                )
                )
                black_reader
            }

            "beigeTheme" -> {
                changeStatusBarColorWithAutomaticStyle(
                    CustomColor(
                        247,
                        235,
                        203,
                        alpha = 1.0
                    )
                )
                beige
            }

            else -> {
                changeStatusBarColorWithAutomaticStyle(
                    CustomColor(
                        255,
                        255,
                        255,
                        alpha = 1.0
                    )
                )
                white
            }
        }


        // The top bar gets onBottomShow and showDialog to open the sheet and the dialog. The
        // content gets onBottomHide, the shared states and the WebView navigator that every
        // JavaScript command goes through.
        Scaffold(
            topBar = {
                TopAppBarContent(readerThemeColor, viewModel, this@EpubReaderScreen, navigator, readerWebNavigator, onBottomShow, showDialog)
            },
            content = {
                readerContent(modalSheetState, viewModel, this@EpubReaderScreen, readerWebNavigator, readerScope, onBottomHide, db, sessionManager, webViewState,
                    readerThemeColor, webViewReady, epubFilePath, javaScriptResponse, swipeCoolDownFlag, swipeOffsetX, 160f )
            }
        )
    }

    /**
     * Turns the table-of-contents text returned by the page into JSON, splitting it differently on
     * iOS and elsewhere. On iOS, the first pass replaces every comma not followed by optional
     * spaces and then "href" or "{" with ";". For example, "label=A, B, href=x" becomes "label=A;
     * B, href=x", so the second pass sees "label=A; B" as a single value. On other platforms the
     * value may run across commas and stops only at "}" or at the end of the string.
     */
    fun formatToJson(jsonString: String): String {

        if (getPlatformName() == "iOS") {
            val firstPassRegex = Regex(",(?!\\s*href|\\s*\\{)")
            val firstPassReplacement = ";"
            val modifiedJson = jsonString.replace(firstPassRegex, firstPassReplacement)

            val secondPassRegex = Regex("(\\b)(label|href)=([^,}]+)")

            return modifiedJson.replace(secondPassRegex) { tocPairToJsonMember(it) }
        } else {

            val regex = Regex("(\\b)(label|href)=([^,}]+(?:,[^,}]+)*)")

            val formattedJson = jsonString.replace(regex) { tocListPairToJsonMember(it) }

            return formattedJson
        }
    }

    /**
     * First sends nextPage(). At 400 ms it refreshes the page text and counters, and at 1000 ms it
     * saves the position. The two follow-up coroutines are launched separately, so their order
     * depends only on the delays. If the scope is cancelled before a delay ends, that step never
     * runs.
     */
    fun handleNextPageClick(
        pageText: MutableState<String>,
        webViewNavigator: WebViewNavigator,
        databaseRepository: DatabaseRepository,
        coroutineScope: CoroutineScope,
        sharedViewModel: SharedViewModel,
        sessionManager: SessionManager
    ) {

        evaluateNextPage(webViewNavigator)

        coroutineScope.launch {
            delay(400)
            evaluateGetPages(pageText, webViewNavigator, sharedViewModel)
        }

        coroutineScope.launch {
            delay(1000)
            evaluateSavePosition(webViewNavigator, databaseRepository, sharedViewModel, sessionManager)
        }
    }

    private fun evaluateNextPage(webViewNavigator: WebViewNavigator) {
        val chapterNext = "nextPage();"
        evaluateJavaScriptCommand(webViewNavigator, chapterNext)
    }

    /**
     * Works the same way as handleNextPageClick, with prevPage() as the first command. The 400 ms
     * and 1000 ms follow-ups refresh the page data and save the position.
     */
    fun handlePrevPageClick(
        pageText: MutableState<String>,
        webViewNavigator: WebViewNavigator,
        databaseRepository: DatabaseRepository,
        coroutineScope: CoroutineScope,
        sharedViewModel: SharedViewModel,
        sessionManager: SessionManager
    ) {
        evaluatePrevPage(webViewNavigator)

        coroutineScope.launch {
            delay(400)
            evaluateGetPages(pageText, webViewNavigator, sharedViewModel)
        }
        coroutineScope.launch {
            delay(1000)
            evaluateSavePosition(webViewNavigator, databaseRepository, sharedViewModel, sessionManager)
        }
    }

    private fun evaluatePrevPage(webViewNavigator: WebViewNavigator) {
        val chapterPrev = "prevPage();"
        evaluateJavaScriptCommand(webViewNavigator, chapterPrev)
    }

    /**
     * Sends three commands one after another. Each result goes to its own callback, so the page
     * text, the current page and the total pages in the view model update independently as the
     * responses arrive.
     */
    fun evaluateGetPages(pageText: MutableState<String>, webViewNavigator: WebViewNavigator, viewModel: SharedViewModel) {
        val chapterNames = "getPages();"
        evaluateJavaScriptCommand(
            webViewNavigator,
            chapterNames,
            onResponse = { applyPageTextResult(pageText, it) }
        )

        val currentPage = "getCurrentPage();"
            evaluateJavaScriptCommand(
                webViewNavigator,
                currentPage,
                onResponse = { applyCurrentPageResult(viewModel, it) }
            )

        val totalPages = "getTotalPages();"
        evaluateJavaScriptCommand(
            webViewNavigator,
            totalPages,
            onResponse = { applyTotalPagesResult(viewModel, it) }
        )
    }

    /**
     * Inside the callback lambda, `this` is this screen and not the lambda, so storeSavedPosition
     * receives the EpubReaderScreen instance.
     */
    fun evaluateSavePosition(webViewNavigator: WebViewNavigator, databaseRepository: DatabaseRepository, viewModel: SharedViewModel, sessionManager: SessionManager) {
        val savePositionCommand = "savePosition();"
            evaluateJavaScriptCommand(
                webViewNavigator,
                savePositionCommand,
                onResponse = { storeSavedPosition(databaseRepository, this, viewModel, sessionManager, it) }
            )
    }

    /**
     * The flag is set synchronously, before the coroutine is launched, so any later check sees it
     * at once. Only endCoolDownAfterDelay clears it, and that happens inside the given scope.
     */
    internal fun triggerCoolDown(
        coolDownFlag: MutableState<Boolean>,
        coroutineScope: CoroutineScope
    ) {
        coolDownFlag.value = true
        coroutineScope.launch {
            endCoolDownAfterDelay(coolDownFlag)
        }
    }

    /**
     * Every page command goes through here. The callback is wrapped by javaScriptCallback, and
     * when no callback is given the result is only printed.
     */
    fun evaluateJavaScriptCommand(
        webViewNavigator: WebViewNavigator,
        command: String,
        onResponse: (String) -> Unit = { printJavaScriptResult(it)}
    ) {
        webViewNavigator.evaluateJavaScript(command, javaScriptCallback(onResponse))
    }

    @Composable
    fun customDialog(
        onDismissRequest: () -> Unit,
        webViewNavigator: WebViewNavigator,
        sessionManager: SessionManager,
        viewModel: SharedViewModel

    ) {
        // Closing the dialog by a tap outside it or by the back action calls the same
        // onDismissRequest that the theme buttons call.
        Dialog(onDismissRequest = onDismissRequest) {
            DialogContent(onDismissRequest, webViewNavigator, sessionManager, viewModel)
        }
    }

    @Composable
    fun DialogContent(
        onDismissRequest: () -> Unit,
        webViewNavigator: WebViewNavigator,
        sessionManager: SessionManager,
        viewModel: SharedViewModel
    ) {
        Box(
            modifier = Modifier
                .background(white, RoundedCornerShape(24.dp)) // Background in white with rounded corners
                .clip(RoundedCornerShape(16.dp)) // Clip the box with rounded corners
                .padding(24.dp), // Padding around all contents
            contentAlignment = Alignment.TopStart // Align content in the top left
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each theme choice closes the dialog, sends changeTheme to the page, stores
                    // the name in sessionManager.readerColor and updates readerTheme. That
                    // recomposes Content, which recolours the status bar and the background.
                    // readerThemeText gets the short colour word.
                    val selectWhiteTheme = {
                        onDismissRequest()
                        evaluateJavaScriptCommand(webViewNavigator, "changeTheme('whiteTheme');")
                        sessionManager.readerColor = "whiteTheme"
                        viewModel.readerTheme.value = "whiteTheme"
                        viewModel.readerThemeText.value = "white"
                    }

                    themeSwatchButton(white, selectWhiteTheme)

                    val selectBlackTheme = {
                        onDismissRequest()
                        evaluateJavaScriptCommand(webViewNavigator, "changeTheme('blackTheme');")
                        sessionManager.readerColor = "blackTheme"
                        viewModel.readerTheme.value = "blackTheme"
                        viewModel.readerThemeText.value = "black"

                    }

                    themeSwatchButton(black, selectBlackTheme)

                    val selectBeigeTheme = {
                        onDismissRequest()
                        evaluateJavaScriptCommand(webViewNavigator, "changeTheme('beigeTheme');")
                        sessionManager.readerColor = "beigeTheme"
                        viewModel.readerTheme.value = "beigeTheme"
                        viewModel.readerThemeText.value = "beige"

                    }

                    themeSwatchButton(beige, selectBeigeTheme)

                    // This branch sends changeTheme last, after the state updates. Every step here
                    // is synchronous, so the order does not change the result.
                    val selectCharcoalTheme = {
                        onDismissRequest()
                        sessionManager.readerColor = "charcoalTheme"
                        viewModel.readerTheme.value = "charcoalTheme"
                        viewModel.readerThemeText.value = "charcoal"
                        evaluateJavaScriptCommand(webViewNavigator, "changeTheme('charcoalTheme');")
                    }

                    themeSwatchButton(charcoal, selectCharcoalTheme)

                }
                Spacer(Modifier.height(16.dp))

                Text(text = "A ±", color = black, fontSize = 18.sp, style = MaterialTheme.typography.body2)
                Spacer(Modifier.height(8.dp))

                // The position of each label matches the gridState index worked out below, so
                // index 2 is "M".
                val list = listOf("XS", "S", "M", "L", "XL", "2XL", "3XL", "4XL", "5XL")

                // Overwritten on every composition from sessionManager.readerSize, in 20-point
                // steps from "60%" (0) to "220%" (8). For example, "100%" gives 2, which is "M". A
                // value not in the list leaves the previous index in place, which starts at -1.
                val gridState = remember { mutableStateOf(-1) }

                if (sessionManager.readerSize == "60%") {
                    gridState.value = 0
                } else if (sessionManager.readerSize == "80%") {
                    gridState.value = 1
                } else if (sessionManager.readerSize == "100%") {
                    gridState.value = 2
                } else if (sessionManager.readerSize == "120%") {
                    gridState.value = 3
                } else if (sessionManager.readerSize == "140%") {
                    gridState.value = 4
                } else if (sessionManager.readerSize == "160%") {
                    gridState.value = 5
                } else if (sessionManager.readerSize == "180%") {
                    gridState.value = 6
                } else if (sessionManager.readerSize == "200%") {
                    gridState.value = 7
                } else if (sessionManager.readerSize == "220%") {
                    gridState.value = 8
                }

                // With three fixed columns, the nine size labels fill three rows.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.padding(8.dp)
                ) {
                    dialogGridContent(list, gridState, sessionManager, this@EpubReaderScreen, webViewNavigator)
                }

            }
        }
    }

    @Composable
    fun themeSwatchButton(
        color: Color,
        onClick: () -> Unit
    ) {
        // Each swatch is a 32 dp clickable square, drawn by drawThemeSwatch with the given colour
        // and a 1.dp value.
        Canvas(modifier = Modifier.size(32.dp).clickable(onClick = onClick)) {
            drawThemeSwatch(color, 1.dp)
        }
    }

}
