// A small replacement for compose-webview-multiplatform (com.multiplatform.webview), which no registry serves here.
package com.multiplatform.webview.cookie

data class Cookie(
    val name: String,
    val value: String,
    val path: String? = null,
    val sameSite: HTTPCookieSameSitePolicy? = null,
) {
    enum class HTTPCookieSameSitePolicy(val attribute: String) { NONE("None"), LAX("Lax"), STRICT("Strict") }
}

/** Cookies of Android's WebView (android.webkit.CookieManager). */
class CookieManager internal constructor() {
    private val manager get() = android.webkit.CookieManager.getInstance()

    /**
     * Runs at once on the calling thread, whereas the library's CookieManager declares setCookie
     * and getCookies as suspend functions.
     */
    fun setCookie(url: String, cookie: Cookie) {
        val text = buildString {
            append("${cookie.name}=${cookie.value}")
            cookie.path?.let { append("; Path=$it") }
            cookie.sameSite?.let { append("; SameSite=${it.attribute}") }
        }
        manager.setCookie(url, text)
        manager.flush()
    }

    fun getCookies(url: String): List<Cookie> =
        manager.getCookie(url).orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }.map {
            Cookie(it.substringBefore("="), it.substringAfter("=", ""))
        }
}
