/*
 * Draws the reader's top app bar for an EPUB screen, with a back button, the book title, a
 * table-of-contents button and a settings button, all tinted from the view model's reader theme.
 * The contents button chains two JavaScript calls in the web view. It first reads the current
 * href, then fetches the TOC, decodes it into the shared view model's tocList, flags the entries
 * matching that href and calls onBottomShow. The settings button only sets the shared showDialog
 * state, so whoever owns that state decides what is shown.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.network.model.TOCList
import com.pririlix.seltanix.ui.theme.grey7
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Composable
internal fun TopAppBarContent(
    color: Color,
    viewModel: SharedViewModel,
    screen: EpubReaderScreen,
    navigator: Navigator,
    webViewNavigator: WebViewNavigator,
    onBottomShow: () -> Unit,
    showDialog: MutableState<Boolean>
){
    TopAppBar(
        title = { BookTitleText(viewModel,screen)},
        navigationIcon = {
            IconButton(
                onClick = navigateBackClick(navigator),
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = if(viewModel.readerTheme.value=="whiteTheme"||viewModel.readerTheme.value=="beigeTheme") grey9 else white
                )
            }
        },
        actions = {
            var href = ""
            IconButton(onClick = {
                screen.evaluateJavaScriptCommand(
                    command = "currentHref();",
                    webViewNavigator = webViewNavigator
                ) { jsRes ->
                    href = jsRes.replace("\"", "")
                    // getTOC is issued inside the currentHref callback, so href is already set
                    // when the entries are compared against it.
                    screen.evaluateJavaScriptCommand(
                        command = "getTOC();",
                        webViewNavigator = webViewNavigator
                    ) { text ->
                        try {
                            val json = screen.formatToJson(text)
                            // Unknown keys are ignored, so extra fields in the TOC JSON do not
                            // make decoding fail.
                            val jsonTitle = Json { ignoreUnknownKeys = true }
                            viewModel.tocList = jsonTitle.decodeFromString(
                                ListSerializer(TOCList.serializer()),
                                json
                            )
                            // Mark the TOC entries that point to the current chapter
                            viewModel.tocList?.forEach {
                                // This is a plain substring test on the quote-stripped href; for
                                // example, href ch02.xhtml marks an entry whose href is
                                // OEBPS/ch02.xhtml#sec1.
                                if("${it.href}".contains("$href")){
                                    it.selected=true
                                }
                            }
                            onBottomShow()
                        } catch (e: Exception) {
                            // If formatting or decoding throws, the stack trace is printed and
                            // onBottomShow is skipped, so no contents panel opens.
                            e.printStackTrace()
                        }
                    }
                }
            }) {
                Icon(
                    imageVector = Icons.Filled.Menu,
                    contentDescription = "menu",
                    tint = if(viewModel.readerTheme.value=="whiteTheme"||viewModel.readerTheme.value=="beigeTheme") grey7 else white
                )
            }
            val onSettingsClick = remember {
                {
                    // remember keeps the same lambda across recompositions, so it captures the
                    // showDialog passed on first composition.
                    showDialog.value = true
                }
            }
            IconButton(
                onClick = onSettingsClick,
            ) {
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = "settings",
                    tint = if(viewModel.readerTheme.value=="whiteTheme"||viewModel.readerTheme.value=="beigeTheme") grey7 else white
                )
            }
        },
        backgroundColor = color,
        elevation = 0.dp
    )
}
