/*
 * Drives the basket screen on a tablet-sized Robolectric screen against the stub ApiServer. Books
 * enter the basket through direct PUT requests that carry the session's token. The UI under test
 * is therefore only the basket list, its removal button, the totals, the cart badge and checkout.
 * Checkout ends in a WebView, and its loaded URL, headers and cookie are read through
 * Robolectric's shadow. The server's checkouts list records the basket that each checkout sent.
 */
package com.pririlix.seltanix.screens

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.stubserver.ApiServer
import com.pririlix.seltanix.viewmodel.SharedViewModel
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w800dp-h1280dp")
class BasketTest : ScreenTest() {
    override val server = ApiServer().started()

    private fun loggedIn() {
        launchSignedIn()
        waitFor("Instellingen")
    }

    /** Puts a shop book in the member's basket on the server, as the detail screen's button does. */
    private fun addToBasket(bookId: String) {
        // Uses the token the signed-in session already holds, so loggedIn must run first. Any
        // reply other than 200 fails the test at once.
        val connection = URL("${server.baseUrl}/nbi/proxy/carts/shopmulticart/add").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer ${session.authorization}")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("{\"productUid\":\"$bookId\"}".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    private fun openBasket() {
        compose.onNode(hasText("Shop") and hasClickAction()).performClick()
        // The basket icon exists only after the Shop tab has composed, so the test waits for it
        // before clicking.
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Winkelmand")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Winkelmand")).performClick()
        waitFor("Totaal")
    }

    /**
     * Matches substrings, unlike count, which only counts nodes whose whole text matches.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun webView(): WebView? {
        var found: WebView? = null
        // Depth-first walk over the view tree. A later WebView overwrites an earlier one, and null
        // means none is attached, which the test uses to see the payment page close.
        fun search(view: View) {
            if (view is WebView) found = view
            if (view is ViewGroup) (0 until view.childCount).forEach { search(view.getChildAt(it)) }
        }
        scenario!!.onActivity { search(it.window.decorView) }
        return found
    }

    @Test
    fun basketListsBothBooksWithPricesAndTheTotal() {
        loggedIn()
        addToBasket("sh-1")
        addToBasket("sh-2")
        openBasket()
        // 12.99 + 19.99 = 32.98, so once the total shows, both lines have loaded.
        waitFor("€ 32.98")
        compose.onNodeWithText("De tuin van oma").assertExists()
        compose.onNodeWithText("Bloed op het ijs").assertExists()
        compose.onNodeWithText("€ 12.99").assertExists()
        compose.onNodeWithText("€ 19.99").assertExists()
    }

    @Test
    fun removingOneBookLeavesTheOtherAndTheNewTotal() {
        loggedIn()
        addToBasket("sh-1")
        addToBasket("sh-2")
        openBasket()
        waitFor("€ 32.98")
        // The first trash icon removes De tuin van oma at € 12.99, as the checks after it confirm.
        compose.onAllNodesWithContentDescription("trash")[0].performClick()
        compose.waitUntil(20_000) { count("De tuin van oma") == 0 }
        compose.onNodeWithText("Bloed op het ijs").assertExists()
        // 19.99 now shows twice, once as the remaining line's price and once as the new total,
        // while 32.98 is gone.
        compose.onAllNodesWithText("€ 19.99").assertCountEquals(2)
        compose.onAllNodesWithText("€ 32.98").assertCountEquals(0)
        assertEquals(1, GlobalContext.get().get<SharedViewModel>().cartBadgeCount.value)
    }

    @Test
    fun emptyBasketSaysSo() {
        loggedIn()
        openBasket()
        waitFor("Je winkelmand is leeg")
        // An empty basket's total is shown as "€ 0.0", with a single decimal.
        compose.onNodeWithText("€ 0.0").assertExists()
    }

    private fun checkout() {
        compose.onNodeWithText("Afrekenen").performClick()
        waitFor("Jouw besteloverzicht")
        compose.onNodeWithText("Doorgaan").performClick()
        // Checkout counts as done once a WebView exists and has loaded any URL. Until then
        // webView() is null or its last loaded URL is.
        compose.waitUntil(20_000) { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
    }

    @Test
    fun checkoutOpensThePaymentPageInTheWebView_aSecondCheckoutPostsItsOwnBasket() {
        loggedIn()
        addToBasket("sh-1")
        openBasket()
        waitFor("De tuin van oma")
        checkout()
        val page = shadowOf(webView()!!)
        assertEquals("https://www.seltanix.com/shop/betalen", page.lastLoadedUrl)
        assertEquals(session.authorization, page.lastAdditionalHttpHeaders["X-Authorization"])
        assertTrue(CookieManager.getInstance().getCookie("https://www.seltanix.com").contains("auth:token=${session.authorization}"))
        // The payment page has replaced the order overview, so its Doorgaan button no longer
        // exists.
        assertEquals(0, count("Doorgaan"))
        compose.onNode(hasContentDescription("Back")).performClick()
        compose.waitUntil(20_000) { webView() == null }
        // Added behind the UI after the payment page closed. Waiting for Afrekenen confirms the
        // basket is showing again before the second checkout.
        addToBasket("sh-2")
        waitFor("Afrekenen")
        checkout()
        // Each checkout posts the basket it holds at that moment. sh-1 is still in the basket
        // after the first payment page closed, so the second checkout sends both books.
        assertEquals(listOf(listOf("sh-1"), listOf("sh-1", "sh-2")), server.checkouts)
    }
}
