/*
 * Shows a payment page in an embedded web view and authenticates it with the stored session value,
 * sent both as a request header and as a cookie. Content builds the web view state with that
 * header and applies the web settings once. It then watches the loading state and sets the cookie
 * each time loading restarts. The top bar's back button steps back through the web view's history
 * and pops the app navigator only when no history remains.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import co.touchlab.kermit.Logger

import com.multiplatform.webview.cookie.Cookie
import com.multiplatform.webview.util.KLogSeverity
import com.multiplatform.webview.web.LoadingState
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.flow.filter

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CheckoutWebviewScreen: Screen, KoinComponent {
  override val key: ScreenKey = uniqueScreenKey
  @Composable
  override fun Content() {
    val navigator = LocalNavigator.currentOrThrow
    val sharedViewModel: SharedViewModel = get()
    val sessionManager: SessionManager = get()
    val state = rememberWebViewState(
      url = "https://www.seltanix.com/shop/betalen",
      additionalHttpHeaders = mutableMapOf<String, String>().apply {
        put("X-Authorization", "${sessionManager.authorization}")
      }
    )

    // Keyed on Unit, so these settings are applied once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = Unit) {
      state.webSettings.apply {
        customUserAgentString =
          "Mozilla/5.0 (Linux; U; Android 13; bg-bg; 23028RN4DG Build/TP1A.220624.014) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/61.0.3163.128 Mobile Safari/537.36 Lite Browser/4.8"
        logSeverity = KLogSeverity.Debug
        isJavaScriptEnabled = true
        // File-URL access is turned off at both the shared and the Android level, while JavaScript
        // stays on for the page's scripts.
        isAllowFileAccessFromFileURLs = false
        isAllowUniversalAccessFromFileURLs = false
        androidWebSettings.apply {
          isAlgorithmicDarkeningAllowed = true
          isSupportZoom = false
          isSafeBrowsingEnabled = true
          isAllowFileAccess = false
          // DOM storage lets the page's scripts use local and session storage.
          isDomStorageEnabled = true
        }
        iOSWebSettings.apply {
        }
      }
    }
    val webViewNavigator = rememberWebViewNavigator()
    // Written during composition, so it runs again on every recomposition of this screen.
    sharedViewModel.showBackIcon.value = false
    // Pass the session token to the web checkout as a cookie whenever the page starts loading.
    LaunchedEffect(state) {
      // snapshotFlow emits whenever loadingState changes, and the filter passes only the moves
      // into Initializing.
      snapshotFlow { state.loadingState }
        .filter { it is LoadingState.Initializing }
        .collect {
          val cookieManager = state.cookieManager
          // A root path and a Lax SameSite policy mean the cookie goes with same-site requests and
          // top-level navigations to any page on the site.
          cookieManager.setCookie(
            url = "https://www.seltanix.com",
            cookie = Cookie(
              name = "auth:token",
              value = "${sessionManager.authorization}",
              path = "/",
              sameSite = Cookie.HTTPCookieSameSitePolicy.LAX
            )
          )
          // Reads the cookies back and logs only their names, not their values.
          Logger.i { "cookie: ${state.cookieManager.getCookies("https://www.seltanix.com").map { it.name }}" }
        }
    }
    Scaffold(topBar = {
      TopAppBar(title = checkoutWebviewScreenTitle, navigationIcon = {
        IconButton(onClick = {
          if (webViewNavigator.canGoBack) {
            // History inside the web view is used up first, so the app screen closes only from the
            // first loaded page.
            webViewNavigator.navigateBack()
          }
          else
            navigator.pop()
        }) {
          checkoutWebviewScreenBackIcon()
        }
      })
    }, content = {
      WebView(state = state, navigator = webViewNavigator)
    })
  }
}
