/*
 * Joins the chapter list and the reader page in one ModalBottomSheetLayout, whose visibility the
 * caller drives through the sheet state it passes in. The instance only stores its constructor
 * arguments and hands them on. The sheet gets what ChapterListContent needs, including
 * onBottomHide, and the page gets the web view and gesture state that EpubReaderPageContent needs.
 * Both are rebuilt on every invocation, so any state that must last lives in the objects passed
 * in, not in these wrappers.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.WebViewState
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Content lambda for the screen's scaffold. It places the reader under a modal bottom sheet, so
 * the settings sheet slides over the web view instead of replacing it.
 */
internal class EpubReaderSheetLayout(
    private val fullScreenState: ModalBottomSheetState,
    private val viewModel: SharedViewModel,
    private val screen: EpubReaderScreen,
    private val navigator: WebViewNavigator,
    private val scope: CoroutineScope,
    private val onBottomHide: () -> Unit,
    private val repository: DatabaseRepository,
    private val sessionManager: SessionManager,
    private val webViewState: WebViewState,
    private val color: Color,
    private val loadWebView: MutableState<Boolean>,
    private val pathRef: Ref.ObjectRef<String>,
    private val jsRes: MutableState<String>,
    private val swipeCoolDown: MutableState<Boolean>,
    private val offsetX: MutableState<Float>,
    private val threshold: Float,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(scaffoldPadding: PaddingValues) {
        // The sheet and the reader get the same viewModel, navigator, scope and repository.
        // Commands sent from the sheet therefore reach the same web view the reader shows.
        ModalBottomSheetLayout(
            sheetContent = {
                LazyColumn(content = ChapterListContent(
                    viewModel,
                    screen,
                    navigator,
                    scope,
                    onBottomHide,
                    repository,
                    sessionManager
                ))
            },
            sheetState = fullScreenState,
            sheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            sheetElevation = 8.dp,
            content = {
                EpubReaderPageContent(
                    webViewState,
                    color,
                    loadWebView,
                    screen,
                    navigator,
                    pathRef,
                    viewModel,
                    sessionManager,
                    jsRes,
                    swipeCoolDown,
                    offsetX,
                    threshold,
                    repository,
                    scope
                )()
            },
        )
    }
}
