// A small replacement for compose-webview-multiplatform (com.multiplatform.webview), which no registry serves here:
// a working web view on Android's WebView (AndroidView), CookieManager and evaluateJavascript.
package com.multiplatform.webview.web

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.multiplatform.webview.cookie.CookieManager

sealed class LoadingState {
    data object Initializing : LoadingState()
    /**
     * Loading carries no value in this stub, while the library's LoadingState.Loading holds the
     * page's load progress.
     */
    data object Loading : LoadingState()
    data object Finished : LoadingState()
}

class WebViewState internal constructor(internal val url: String, internal val headers: Map<String, String>) {
    var loadingState: LoadingState by mutableStateOf(LoadingState.Initializing)
        internal set
    val webSettings = WebSettings()
    val cookieManager = CookieManager()
}

class WebViewNavigator internal constructor() {
    internal var webView: android.webkit.WebView? by mutableStateOf(null)
    var canGoBack by mutableStateOf(false)
        internal set

    fun navigateBack() {
        webView?.goBack()
    }

    fun evaluateJavaScript(script: String, callback: ((String) -> Unit)? = null) {
        webView?.evaluateJavascript(script) { callback?.invoke(it) }
    }
}

@Composable
fun rememberWebViewState(url: String, additionalHttpHeaders: Map<String, String> = emptyMap()): WebViewState =
    remember(url) { WebViewState(url, additionalHttpHeaders) }

@Composable
fun rememberWebViewStateWithHTMLFile(fileName: String): WebViewState =
    remember(fileName) { WebViewState("file:///android_asset/$fileName", emptyMap()) }

@Composable
fun rememberWebViewNavigator(): WebViewNavigator = remember { WebViewNavigator() }

@Composable
fun WebView(
    state: WebViewState,
    modifier: Modifier = Modifier,
    captureBackPresses: Boolean = true,
    navigator: WebViewNavigator = rememberWebViewNavigator(),
) {
    BackHandler(captureBackPresses && navigator.canGoBack) { navigator.navigateBack() }
    navigator.webView?.let { webView ->
        LaunchedEffect(webView, state) {
            state.webSettings.applyTo(webView)
            webView.loadUrl(state.url, state.headers)
        }
    }
    AndroidView(
        factory = { context ->
            android.webkit.WebView(context).apply {
                webViewClient = object : android.webkit.WebViewClient() {
                    override fun onPageStarted(view: android.webkit.WebView, url: String?, favicon: Bitmap?) {
                        state.loadingState = LoadingState.Loading
                        navigator.canGoBack = view.canGoBack()
                    }

                    override fun onPageFinished(view: android.webkit.WebView, url: String?) {
                        state.loadingState = LoadingState.Finished
                        navigator.canGoBack = view.canGoBack()
                    }
                }
                navigator.webView = this
            }
        },
        modifier = modifier,
        update = { state.webSettings.applyTo(it) },
    )
}
