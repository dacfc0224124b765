// A small replacement for compose-webview-multiplatform (com.multiplatform.webview), which no registry serves here.
package com.multiplatform.webview.web

import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.multiplatform.webview.util.KLogSeverity

/** Settings of the web view; the callers use two spellings of some names, both are kept. */
class WebSettings {
    var customUserAgentString: String? by mutableStateOf(null)
    /**
     * The stub keeps logSeverity but applyTo never reads it, while the library uses it to set the
     * lowest level of its own log output.
     */
    var logSeverity by mutableStateOf(KLogSeverity.Debug)
    var isJavaScriptEnabled by mutableStateOf(false)
    var supportZoom by mutableStateOf(true)
    var allowFileAccessFromFileURLs by mutableStateOf(false)
    var allowUniversalAccessFromFileURLs by mutableStateOf(false)
    var isAllowFileAccessFromFileURLs: Boolean
        get() = allowFileAccessFromFileURLs
        @JvmName("setIsAllowFileAccessFromFileURLs") set(value) { allowFileAccessFromFileURLs = value }
    var isAllowUniversalAccessFromFileURLs: Boolean
        get() = allowUniversalAccessFromFileURLs
        @JvmName("setIsAllowUniversalAccessFromFileURLs") set(value) { allowUniversalAccessFromFileURLs = value }
    val androidWebSettings = AndroidWebSettings()
    val iOSWebSettings = IOSWebSettings()

    internal fun applyTo(webView: android.webkit.WebView) = webView.settings.run {
        customUserAgentString?.let { userAgentString = it }
        javaScriptEnabled = isJavaScriptEnabled
        setSupportZoom(supportZoom && androidWebSettings.isSupportZoom)
        allowFileAccessFromFileURLs = this@WebSettings.allowFileAccessFromFileURLs
        allowUniversalAccessFromFileURLs = this@WebSettings.allowUniversalAccessFromFileURLs
        allowFileAccess = androidWebSettings.allowFileAccess
        domStorageEnabled = androidWebSettings.isDomStorageEnabled
        if (Build.VERSION.SDK_INT >= 26) safeBrowsingEnabled = androidWebSettings.safeBrowsingEnabled
        if (Build.VERSION.SDK_INT >= 33) isAlgorithmicDarkeningAllowed = androidWebSettings.isAlgorithmicDarkeningAllowed
    }
}

class AndroidWebSettings {
    var isAlgorithmicDarkeningAllowed by mutableStateOf(false)
    var isSupportZoom by mutableStateOf(true)
    var isDomStorageEnabled by mutableStateOf(false)
    var safeBrowsingEnabled by mutableStateOf(true)
    var allowFileAccess by mutableStateOf(false)
    var isSafeBrowsingEnabled: Boolean
        get() = safeBrowsingEnabled
        @JvmName("setIsSafeBrowsingEnabled") set(value) { safeBrowsingEnabled = value }
    var isAllowFileAccess: Boolean
        get() = allowFileAccess
        @JvmName("setIsAllowFileAccess") set(value) { allowFileAccess = value }
}

/**
 * This stub's IOSWebSettings is empty, while the library's class holds iOS-only options.
 */
class IOSWebSettings
