/*
 * Tests the home tab and the shop against a stub server. Home covers category tabs, month groups,
 * paging of purchased books, pull-to-refresh and the offline panel; the shop covers prices, detail
 * screens, genre filtering, sorting and a downed server. The server gets the default members plus
 * "user-9" with three empty lists, used for the empty-state texts. It also gets the book list held
 * in books, which a test extends while running. Every test starts signed in through launchSignedIn
 * and waits for the tab bar before acting.
 */
package com.pririlix.seltanix.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.stubserver.ApiServer
import com.pririlix.seltanix.stubserver.Book
import com.pririlix.seltanix.stubserver.Member
import com.pririlix.seltanix.stubserver.defaultBooks
import com.pririlix.seltanix.stubserver.defaultMembers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.connected_state_button
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w800dp-h1280dp")
class HomeShopTest : ScreenTest() {
    /**
     * The pull-to-refresh test adds to this list after start and expects the server to serve the
     * new book.
     */
    private val books = defaultBooks().toMutableList()
    override val server = ApiServer(
        defaultMembers() + Member("user-9", "leeg@seltanix.test", "geheim123", "Sem", "Leeg", emptyList(), emptyList(), emptyList()),
        books
    ).started()

    private fun loggedIn(email: String = "lid@seltanix.test") {
        launchSignedIn(email)
        waitFor("Instellingen")
    }

    /**
     * sub false asks for an exact match, so "Gekocht boek 1" does not also match "Gekocht boek
     * 10".
     */
    private fun waitFor(text: String, sub: Boolean = true) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring = sub).fetchSemanticsNodes().isNotEmpty()
    }

    private fun tab(title: String): SemanticsNodeInteraction = compose.onNode(hasText(title) and hasClickAction())
    /**
     * Exact-text match; passes only if no node shows the text.
     */
    private fun absent(text: String) = compose.onAllNodesWithText(text).assertCountEquals(0)
    /**
     * Drags from the node's top edge 600 px down over 400 ms, the gesture that starts
     * pull-to-refresh.
     */
    private fun pullDown(text: String) = compose.onNodeWithText(text).performTouchInput {
        swipe(Offset(centerX, top), Offset(centerX, top + 600f), 400)
    }

    /** The titles in the order the grid shows them: row by row, left to right. */
    private fun shownOrder(titles: List<String>) = titles.sortedBy {
        // Key y * 10 000 + x sorts by row first, then by x within a row. For example, (x 50, y
        // 200) gives 2 000 050 and (x 400, y 200) gives 2 000 400, both before (x 0, y 500) at 5
        // 000 000.
        compose.onNodeWithText(it).fetchSemanticsNode().positionInRoot.let { p -> p.y * 10_000 + p.x }
    }

    @Test
    fun homeShowsOneTabPerCategoryWithItsBooksGroupedByMonth() {
        loggedIn()
        waitFor("Het huis aan de gracht")
        listOf("Romans", "Thrillers", "Gekocht", "Kinderboeken").forEach { tab(it).assertExists() }
        // The December header lies above November, so newer months come first, and each month's
        // books lie between its header and the next.
        val december = compose.onNodeWithText("December 01").fetchSemanticsNode().positionInRoot.y
        val november = compose.onNodeWithText("November 01").fetchSemanticsNode().positionInRoot.y
        assertTrue(december < november)
        listOf("Het huis aan de gracht", "Zomer in Zeeland").forEach {
            val y = compose.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y
            assertTrue(y in december..november)
        }
        compose.onNodeWithText("De stille haven").assertExists()
        // The thriller belongs to the other category tab, so the Romans tab does not show it.
        absent("Schaduw over Utrecht")
        tab("Thrillers").performClick()
        waitFor("Schaduw over Utrecht")
        absent("De stille haven")
        // Signing in leaves the member's id in the session.
        assertEquals("user-1", session.userUid)
    }

    @Test
    fun pullToRefreshLoadsTheMonthlyBooksAgain() {
        loggedIn()
        waitFor("De stille haven")
        books += Book("bk-99", "nieuw-in-de-club", "Nieuw in de club", "Anne de Wit", listOf("Roman"), 14.99, "romans", "01-12-2026")
        // The new book only appears after a refresh, since the screen keeps what it has already
        // loaded.
        absent("Nieuw in de club")
        pullDown("December 01")
        waitFor("Nieuw in de club")
    }

    @Test
    fun purchasedTabPagesThroughMoreThanOnePage() {
        loggedIn()
        waitFor("Gekocht")
        tab("Gekocht").performClick()
        waitFor("Gekocht boek 1", false)
        // Scrolling to index 14 must make the screen load more items, up to "Gekocht boek 20".
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(14)
        waitFor("Gekocht boek 20")
        compose.onNodeWithText("Gekocht boek 16").assertExists()
    }

    @Test
    fun offlineHomeShowsTheRetryPanelAndARetryOnceOnlineClearsIt() {
        loggedIn()
        waitFor("De stille haven")
        val network = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java))
        // Only the network flag goes down while the server keeps running, so the app's own
        // connectivity check is what brings up the retry panel.
        network.setDefaultNetworkActive(false)
        tab("Thrillers").performClick()
        val retry = runBlocking { getString(Res.string.connected_state_button) }
        waitFor(retry)
        network.setDefaultNetworkActive(true)
        // The panel's retry button is found by its resource text.
        tab(retry).performClick()
        compose.waitForIdle()
        absent(retry)
        compose.onNodeWithText("Schaduw over Utrecht").assertExists()
    }

    @Test
    fun extraCategoryTabShowsItsBooks() {
        loggedIn()
        waitFor("Het huis aan de gracht")
        tab("Kinderboeken").performClick()
        waitFor("Pim en de vliegende fiets")
        compose.onNodeWithText("De reus van Texel").assertExists()
        absent("De stille haven")
    }

    @Test
    fun withoutBooksTheEmptyTextsShopButtonOpensTheShop() {
        loggedIn("leeg@seltanix.test")
        waitFor("Je hebt nog geen boek")
        // The empty-state button switches to the Shop tab, which then lists the shop's books.
        tab("Alle boeken uit collectie").performClick()
        compose.waitForIdle()
        compose.onNode(hasText("Shop") and isSelected()).assertExists()
        waitFor("De tuin van oma")
    }

    @Test
    fun tappingAHomeBookOpensItsDetail() {
        loggedIn()
        waitFor("De stille haven")
        compose.onNodeWithText("De stille haven").performClick()
        // A Back button shows that a detail screen has opened above the tabs.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Back")).fetchSemanticsNodes().isNotEmpty() }
        waitFor("De stille haven is een boek van Anne de Wit.")
    }

    @Test
    fun shopListsItsBooksWithPricesAndOpensTheShopDetail() {
        loggedIn()
        tab("Shop").performClick()
        waitFor("De tuin van oma")
        // Prices show a euro sign, a space and a decimal point.
        compose.onNodeWithText("€ 12.99").assertExists()
        compose.onNodeWithText("€ 24.99").assertExists()
        compose.onNode(hasContentDescription("Winkelmand")).assertExists()
        compose.onNodeWithText("De tuin van oma").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Back")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Winkelmand")).assertExists()
    }

    @Test
    fun choosingAGenreShowsOnlyThatGenre() {
        loggedIn()
        tab("Shop").performClick()
        waitFor("De tuin van oma")
        waitFor("Thriller")
        tab("Thriller").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Bloed op het ijs").assertExists()
        compose.onNodeWithText("Het laatste spoor").assertExists()
        val others = listOf("De tuin van oma", "De kleine ridder", "Avond in Amsterdam", "Avonturen op zee")
        // Every book of another genre must be gone, not just those the test looked at first.
        others.forEach { absent(it) }
        // Sorting by popularity keeps the genre.
        tab("Sorteren: Populariteit").performClick()
        // The sort menu opens from its button; this picks the option inside it.
        tab("Populariteit").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Bloed op het ijs").assertExists()
        others.forEach { absent(it) }
        // "Alles" clears the genre filter again.
        tab("Alles").performClick()
        waitFor("De tuin van oma")
    }

    @Test
    fun sortingByPriceAndByAuthorOrdersTheShop() {
        loggedIn()
        tab("Shop").performClick()
        waitFor("De tuin van oma")
        val titles = listOf("De tuin van oma", "Bloed op het ijs", "De kleine ridder", "Avond in Amsterdam", "Het laatste spoor", "Avonturen op zee")
        tab("Sorteren: Populariteit").performClick()
        tab("Prijs laag - hoog").performClick()
        compose.waitForIdle()
        // Price low to high, then the author order, each read from the books' positions on screen.
        assertEquals(listOf("De kleine ridder", "Avonturen op zee", "De tuin van oma", "Avond in Amsterdam", "Bloed op het ijs", "Het laatste spoor"), shownOrder(titles))
        tab("Sorteren: Prijs laag - hoog").performClick()
        tab("Auteur A-Z").performClick()
        compose.waitForIdle()
        assertEquals(listOf("Avond in Amsterdam", "Het laatste spoor", "Bloed op het ijs", "De tuin van oma", "De kleine ridder", "Avonturen op zee"), shownOrder(titles))
    }

    @Test
    fun shopWithServerDownShowsRetryAndRetryLoadsWhenBack() {
        loggedIn()
        tab("Shop").performClick()
        waitFor("De tuin van oma")
        server.stop()
        // With the server down, the refresh request fails.
        pullDown("De tuin van oma")
        // The client retries a failed request after a delay on the main looper, whose clock only moves when idled.
        compose.waitUntil(15_000) {
            // Each poll moves the main looper 2 s so the delayed retries run and fail, until the
            // error text shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            compose.onAllNodesWithText("opnieuw proberen").fetchSemanticsNodes().isNotEmpty()
        }
        absent("De tuin van oma")
        server.start()
        // The property is set again from the restarted server so the retry reaches it.
        System.setProperty("seltanix.baseUrl", server.baseUrl)
        tab("opnieuw proberen").performClick()
        waitFor("De tuin van oma")
    }
}
