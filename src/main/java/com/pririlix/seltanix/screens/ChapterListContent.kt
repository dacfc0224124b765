/*
 * Builds one lazy-list row for each table-of-contents entry held by the shared view model,
 * highlighting the selected entry. Tapping a row sends a chapter-change script to the reader web
 * view through the screen. It then schedules two delayed follow-ups on the given coroutine scope,
 * a page-count refresh and a saved reading position, and calls the hide callback. The chapter href
 * is escaped before it is placed in the script text.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.TOCList
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements (LazyListScope) -> Unit, so an instance can be passed directly as a lazy list's
 * content block. Every constructor value except the view model is used only inside the row click
 * handler.
 */
internal class ChapterListContent(private val viewModel: SharedViewModel,
                                  private val screen: EpubReaderScreen,
                                  private val webViewNavigator: WebViewNavigator,
                                  private val coroutineScope: CoroutineScope,
                                  private val onBottomHide: () -> Unit,
                                  private val databaseRepository: DatabaseRepository,
                                  private val sessionManager: SessionManager,
                                  ) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A null table of contents gives an empty list, so no rows are emitted.
        val chapters: List<TOCList> = viewModel.tocList ?: emptyList()
        scope.itemsIndexed(chapters) { _, tocEntry ->
            val bgColor = if (true == tocEntry.selected)
                // With true on the left, a selected value of false or null gets the unselected
                // colour.
                darkGreen.copy(alpha = 0.2f)
            else
                white.copy(alpha = 0.5f)
            Column(
                modifier = Modifier
                    .background(color = bgColor)
                    .clickable(onClick = {
                        screen.evaluateJavaScriptCommand(webViewNavigator, "changeChapter('${escapeJsString(tocEntry.href.toString())}');")
                        // Refresh the page count once the new chapter has loaded
                        coroutineScope.launch {
                            // Both launches return at once, so onBottomHide runs before either
                            // delayed call.
                            delay(400)
                            screen.evaluateGetPages(
                                viewModel.paginationText,
                                webViewNavigator,
                                viewModel
                            )
                        }
                        // Store the reading position after the chapter change has settled
                        coroutineScope.launch {
                            // Nothing waits for the page refresh to finish: this save starts about
                            // 600 ms after the refresh is requested.
                            delay(1000)
                            screen.evaluateSavePosition(webViewNavigator, databaseRepository, viewModel, sessionManager)
                        }
                        onBottomHide()
                    }),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Trimming keeps stray surrounding whitespace out of the single-line, ellipsized
                // label.
                val chapterLabel = tocEntry.label.toString().trim()
                Text(
                    text = chapterLabel,
                    modifier = Modifier.padding(16.dp),
                    color = grey9,
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.subtitle2,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
                Divider(
                    modifier = Modifier.padding(end = 16.dp),
                    color = grey1,
                    thickness = 1.dp,
                    startIndent = 16.dp
                )
            }
        }
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when {
                c == '\\' -> sb.append("\\\\")
                c == '\'' -> sb.append("\\'")
                c == '"' -> sb.append("\\\"")
                // U+2028 and U+2029 act as line terminators in JavaScript source, so left raw they
                // could break the literal.
                c < ' ' || c == '\u2028' || c == '\u2029' || c == '<' || c == '>' ->
                    sb.append("\\u").append(c.code.toString(16).padStart(4, '0'))
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
