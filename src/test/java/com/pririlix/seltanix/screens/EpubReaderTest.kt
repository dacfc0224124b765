/*
 * Tests the e-book reader, which loads a local HTML page into a WebView and drives it with
 * JavaScript calls. The RecordingWebView shadow keeps every loaded URL and sent script in static
 * lists, together with each script's result callback. openReader puts a downloaded book into the
 * database, walks through My books to it and waits until the app sends openBook. answer then plays
 * the page's part by calling a stored callback with a chosen result. mark and answered make each
 * answer go to a script sent after the last icon click, and to each script only once.
 */
package com.pririlix.seltanix.screens

import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.MainActivity
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.stubserver.ApiServer
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import rennolin.EBook

/** Records every page load and script the app sends to a web view; a load finishes at once. */
@Implements(android.webkit.WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * Runs the web view client's page-load callbacks for this URL, since no real page is loaded
     * here.
     */
    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        performSuccessfulPageLoadClientCallbacks()
        super.loadUrl(url, additionalHttpHeaders)
        loaded += url
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // The callback is kept with its script; answer later calls it with the page's result.
        super.evaluateJavascript(script, callback)
        scripts += script to callback
    }

    /**
     * Static, so the lists outlive any one web view; they are emptied when each test instance
     * builds its server.
     */
    companion object {
        val loaded = mutableListOf<String>()
        val scripts = mutableListOf<Pair<String, ValueCallback<String>?>>()
    }
}

/**
 * A fixed 800 by 1280 dp screen, with every WebView replaced by the recording shadow.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w800dp-h1280dp", shadows = [RecordingWebView::class])
class EpubReaderTest {
    /**
     * The field initializer runs before the compose rule starts MainActivity, so the app already
     * sees this server's address.
     */
    private val server = ApiServer().also {
        it.start()
        System.setProperty("seltanix.baseUrl", it.baseUrl)
        RecordingWebView.loaded.clear()
        RecordingWebView.scripts.clear()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Looked up in Koin on each use, after the app has started it.
     */
    private val session get() = GlobalContext.get().get<SessionManager>()
    private val db get() = GlobalContext.get().get<DatabaseRepository>()
    /**
     * Indexes into RecordingWebView.scripts whose callback has already had its value.
     */
    private val answered = mutableSetOf<Int>()
    /**
     * Size of the script list at the last icon click; answer ignores earlier scripts.
     */
    private var mark = 0

    @After
    fun tearDown() = server.stop()

    /** Lets the app's clock and the server run (the reader waits 0.4-1 s before it asks the page) until [condition]. */
    private fun until(condition: () -> Boolean) {
        // At most 599 rounds, each moving the app clock 100 ms and sleeping 50 ms of real time, so
        // about 60 s app time and 30 s real time. After that check throws "timed out".
        var tries = 0
        while (!condition()) {
            check(++tries < 600) { "timed out" }
            compose.mainClock.advanceTimeBy(100)
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    private fun waitFor(text: String) = until { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Takes the first clickable match, so the same text on several nodes does not fail the lookup.
     */
    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()
    private fun icon(description: String) {
        mark = RecordingWebView.scripts.size
        compose.onNodeWithContentDescription(description).performClick()
    }
    /**
     * Depth-first search of the view tree; gives the first WebView found, or null if there is
     * none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
    private fun sent(script: String) = RecordingWebView.scripts.any { it.first == script }

    /** Waits for [script] to be sent after the last icon click and gives the page's [value] (as evaluateJavascript returns it) to its callback. */
    private fun answer(script: String, value: String) {
        // Lowest index at or after mark, not answered yet, whose script equals the given one. For
        // example, with mark 3, getPages sent at 4 and 6 and index 4 answered, next gives 6.
        fun next() = RecordingWebView.scripts.indices.firstOrNull { it >= mark && it !in answered && RecordingWebView.scripts[it].first == script }
        until { next() != null }
        val i = next()!!
        answered += i
        // Callbacks run on the UI thread; !! fails if the script was sent without one.
        compose.runOnUiThread { RecordingWebView.scripts[i].second!!.onReceiveValue(value) }
        compose.waitForIdle()
    }

    /** Signs in, stores the e-book the server serves as a download does (at [lastLocation]) and opens it from My books. */
    private fun openReader(lastLocation: String = "") {
        server.signIn(session)
        // "user-1" together with the book id forms the row key "bk-1_user-1" used below.
        session.userUid = "user-1"
        val file = File(compose.activity.filesDir, "De_stille_haven.epub")
        // Fetches the book over plain HTTP from the stub server into the app's files folder.
        file.writeBytes(URL(server.baseUrl + "/files/epub/bk-1.epub").openStream().use { it.readBytes() })
        db.booksQueries.insertFullEBook(EBook("bk-1_user-1", null, "De stille haven", "Anne de Wit", "Roman", "de-stille-haven",
            "file://${file.path}", lastLocation, "lid@seltanix.test", "", file.length()))
        // Moves the clock past the start screen.
        compose.mainClock.advanceTimeBy(4500)
        waitFor("Mijn boeken")
        click("Mijn boeken")
        waitFor("E-books")
        click("E-books")
        waitFor("Meer opties")
        click("De stille haven")
        // The reader is open once openBook has been sent to the page.
        until { RecordingWebView.scripts.any { it.first.startsWith("openBook(") } }
    }

    @Test
    fun openingLoadsTheReaderPageAndOpensTheBookAtTheStoredPosition() {
        openReader(lastLocation = "epubcfi(/6/2!/4/2/1:5)")
        // Only one page is ever loaded: the reader page from the app's assets.
        assertEquals(listOf("file:///android_asset/index.html"), RecordingWebView.loaded)
        // The page may read the book's file, but pages from a file get no access to other origins.
        val settings = webView(compose.activity.window.decorView)!!.settings
        assertTrue(settings.allowFileAccessFromFileURLs && !settings.allowUniversalAccessFromFileURLs)
        val open = RecordingWebView.scripts.first { it.first.startsWith("openBook(") }.first
        // openBook gets the file URL, the stored position and then the theme and font size, which
        // are whiteTheme and 100% here.
        assertTrue(open, Regex("""openBook\('file://.+\.epub', 'epubcfi\(/6/2!/4/2/1:5\)', 'whiteTheme', '100%'\);""").matches(open))
        // evaluateJavascript delivers a JS string with its quotes, so the value is quoted; the app
        // shows it as "1 / 12".
        answer("getPages();", "\"1 / 12\"")
        waitFor("1 / 12")
    }

    @Test
    fun nextAndPreviousPageSendTheCommandsAndShowThePageCountThePageReturns() {
        openReader()
        icon("next")
        assertTrue(sent("nextPage();"))
        answer("getPages();", "\"2 / 12\"")
        waitFor("2 / 12")
        icon("prev")
        assertTrue(sent("prevPage();"))
        answer("getPages();", "\"1 / 12\"")
        waitFor("1 / 12")
    }

    @Test
    fun choosingAChapterSendsChangeChapter() {
        openReader()
        icon("menu")
        // Opening the menu first asks for the current chapter and then for the contents. Chapter
        // 2's href has no anchor, so it is sent exactly as listed.
        answer("currentHref();", "\"hoofdstuk1.xhtml\"")
        answer("getTOC();", """[{"href":"hoofdstuk1.xhtml#h1","label":"Hoofdstuk 1"},{"href":"hoofdstuk2.xhtml","label":"Hoofdstuk 2"}]""")
        waitFor("Hoofdstuk 2")
        click("Hoofdstuk 2")
        until { sent("changeChapter('hoofdstuk2.xhtml');") }
    }

    @Test
    fun choosingAThemeAndAFontSizeStoresThemAndSendsTheCommands() {
        openReader()
        icon("settings")
        waitFor("XL")
        // The second clickable node in the dialog is the black theme; this index depends on the
        // dialog's layout order.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[1].performClick()
        until { sent("changeTheme('blackTheme');") }
        assertEquals("blackTheme", session.readerColor)
        icon("settings")
        waitFor("XL")
        click("2XL")
        // 2XL is sent as 160% and also stored in the session.
        until { sent("changeFontSize('160%');") }
        assertEquals("160%", session.readerSize)
    }

    @Test
    fun leavingKeepsThePositionLocallyAndOnTheServer() {
        openReader()
        icon("next")
        // On leaving, the app asks for the current page, the total and the position, in this
        // order; each answer waits for its own script.
        answer("getCurrentPage();", "2")
        answer("getTotalPages();", "12")
        answer("savePosition();", "\"epubcfi(/6/2!/4/2/1:40)\"")
        icon("Back")
        waitFor("Meer opties")
        assertEquals("epubcfi(/6/2!/4/2/1:40)", db.booksQueries.selectEBookLastLocation("bk-1_user-1").executeAsOne().lastLocation)
        // Polled, because the app stores progress on the server after the screen has already
        // changed. The page number 2 comes from the getCurrentPage answer.
        until { "epubcfi(/6/2!/4/2/1:40)" in server.call(session, "/book/progress?bookSlug=de-stille-haven") }
        assertTrue(server.call(session, "/book/progress?bookSlug=de-stille-haven").contains("\"currentPageNumber\":2"))
    }
}
