/*
 * Turns a tap on a font-size chip into a reader text scale. It records the tapped index in shared
 * Compose state, then, for a known label, saves a percentage to the session and sends the same
 * percentage to the web view's changeFontSize script. Sizes step by 20%, from "XS" at 60% to "5XL"
 * at 220%.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import com.multiplatform.webview.web.WebViewNavigator
import com.pririlix.seltanix.multiplatformsettings.SessionManager

internal class EpubReaderChipSelectAction(
    private val index: Int,
    private val chipLabel: String,
    private val sessionManager: SessionManager,
    private val screen: EpubReaderScreen,
    private val navigator: WebViewNavigator,
    private val selectedChipIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // The index is set before the label is matched, so an unknown label still moves the
        // selection but saves and sends nothing.
        selectedChipIndex.value = index
        // Each branch writes one string to both the session and the script, for example "2XL"
        // gives "160%" twice, so keep the two in step when adding a size.
        when (chipLabel) {
            "XS" -> {
                sessionManager.readerSize = "60%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('60%');")
            }
            "S" -> {
                sessionManager.readerSize = "80%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('80%');")
            }
            "M" -> {
                sessionManager.readerSize = "100%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('100%');")
            }
            "L" -> {
                sessionManager.readerSize = "120%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('120%');")
            }
            "XL" -> {
                sessionManager.readerSize = "140%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('140%');")
            }
            "2XL" -> {
                sessionManager.readerSize = "160%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('160%');")
            }
            "3XL" -> {
                sessionManager.readerSize = "180%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('180%');")
            }
            "4XL" -> {
                sessionManager.readerSize = "200%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('200%');")
            }
            "5XL" -> {
                sessionManager.readerSize = "220%"
                screen.evaluateJavaScriptCommand(navigator, "changeFontSize('220%');")
            }
        }
    }
}
