/*
 * Tests the audiobook player, e-book downloads and the My books tabs end to end. Each test signs
 * in and plays or opens books from their detail screens. It then checks the stored rows through
 * the books queries, the player's media items through the bound MusicPlaybackService, and the
 * progress the stub server recorded. Playback runs on the main looper by the device clock, so
 * every wait advances both the Compose clock and the looper on each poll. Free storage is set
 * through ShadowStatFs, so a download can be made to fit or to fail.
 */
package com.pririlix.seltanix.screens

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.media3.session.MediaSessionService
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.audioplayer.MusicPlaybackService
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.stubserver.ApiServer
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowStatFs
import rennolin.EBook
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.storage_space_title

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w800dp-h1280dp")
class BooksAudioTest : ScreenTest() {
    override val server = ApiServer().started()
    /**
     * Created in start() and destroyed after each test, so no playback carries over into the next
     * test.
     */
    private var service: ServiceController<MusicPlaybackService>? = null
    /**
     * These are getters, not stored values, so each access resolves from the Koin context that is
     * current at that moment.
     */
    private val koin get() = GlobalContext.get()
    private val db get() = koin.get<DatabaseRepository>().booksQueries
    private val svm get() = koin.get<SharedViewModel>()
    /**
     * Stored books are filed under the signed-in member's address, so the queries below pass it.
     */
    private val email = "lid@seltanix.test"

    @After
    fun stopService() {
        service?.destroy()
    }

    /** Logged in with a fresh token; the player's service is bound the way Robolectric allows. */
    private fun start() {
        // A million free blocks, so no download trips the storage check unless a test lowers the
        // figure.
        storage(1_000_000)
        val app = RuntimeEnvironment.getApplication()
        service = Robolectric.buildService(MusicPlaybackService::class.java).create()
        // Binding to this component returns the binder of the service built here, so the app's
        // player and playerItems reach the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicPlaybackService::class.java), service!!.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        )
        launchSignedIn(email)
        waitFor("De stille haven")
    }

    /**
     * Total, free and available block counts are all set to the same figure, and 0 leaves no room.
     */
    private fun storage(blocks: Int) = ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks)
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = waitUntil { shown(text) }
    /** Moves the device clock as well, which the player's thread runs by when no frame does. */
    private fun waitUntil(check: () -> Boolean) = compose.waitUntil(15_000) {
        // Each poll moves both clocks by 100 ms before checking, so playback and timed UI keep
        // moving while the test waits.
        compose.mainClock.advanceTimeBy(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        check()
    }
    /** My books keeps the other tab composed beside the screen; only what shows is tapped. */
    private val onScreen = SemanticsMatcher("on screen") { it.boundsInRoot.width > 0f }
    /**
     * onNode needs exactly one match, and onScreen makes that possible when the hidden tab holds
     * the same text.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction() and onScreen).performClick()
    private fun button(description: String) = compose.onNodeWithContentDescription(description).performClick()
    private fun audioBooks() = db.selectAllAudioBook(email).executeAsList()
    private fun eBooks() = db.selectAllEBook(email).executeAsList()
    private fun back() {
        // Goes through the activity's dispatcher so that the app's own back handlers run.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /** Back to the tabs; a finished download opens the reader a moment later, which is closed too. */
    private fun backToTabs() {
        // Stops after 20 polls in a row with neither the detail's Luisteren nor the reader's menu
        // icon showing. Any poll that finds one goes back and resets the count, so a reader
        // appearing on poll 12 sets it back to 0.
        var calm = 0
        while (calm < 20) {
            waitUntil { true }
            // Real sleep gives work on other threads time to progress between polls.
            Thread.sleep(100)
            val away = shown("Luisteren") || compose.onAllNodes(hasContentDescription("menu")).fetchSemanticsNodes().isNotEmpty()
            if (away) back()
            calm = if (away) 0 else calm + 1
        }
    }

    /** The player sheet closes through its scrim, as a tap beside it does. */
    private fun closeSheet() {
        compose.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)
        waitUntil { compose.onAllNodes(hasContentDescription("Close sheet")).fetchSemanticsNodes().isEmpty() }
    }

    private fun closePlayer() {
        closeSheet()
        back()
    }

    private fun shownIcon(description: String) = compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty()
    /** The addresses of what the player's session holds. */
    private fun playerItems() = service!!.get().sessions.single().player.let { p -> (0 until p.mediaItemCount).map { p.getMediaItemAt(it).mediaId } }

    private fun openDetail(title: String) {
        compose.onAllNodesWithText(title).onFirst().performClick()
        // Lezen is on every detail screen, so it marks that the detail has opened.
        waitFor("Lezen")
    }

    private fun listen(title: String) {
        openDetail(title)
        click("Luisteren")
        // The Volgende icon marks the player as open.
        waitUntil { shownIcon("Volgende") }
    }

    /** Chooses a chapter in the player's list, which returns to the player playing it. */
    private fun chooseChapter(n: Int) {
        button("Hoofdstukken")
        waitFor("Hoofdstuk $n")
        // Activated through its semantics action rather than a touch, on the first match in the
        // list.
        compose.onAllNodesWithText("Hoofdstuk $n").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // Items count from 0, so chapter 3 is item 2. Pauzeren shows once that item is playing.
        waitUntil { svm.playerState.currentItemIndex == n - 1 && shownIcon("Pauzeren") }
        compose.onNodeWithText("Hoofdstuk $n").assertExists()
    }

    private fun myBooks(tab: String) {
        compose.onNode(hasText("Mijn boeken") and hasClickAction()).performClick()
        compose.waitForIdle()
        click(tab)
        // Two seconds on the Compose clock let the tab change settle before the caller looks for
        // nodes.
        compose.mainClock.advanceTimeBy(2000)
        compose.waitForIdle()
    }

    @Test
    fun listeningFromTheDetailPlaysChaptersAndKeepsThePosition() {
        start()
        listen("De stille haven")
        val book = audioBooks().single()
        // Listening stores the audiobook together with its three chapters.
        assertEquals(listOf("Hoofdstuk 1", "Hoofdstuk 2", "Hoofdstuk 3"), db.selectBookChapters(book.id).executeAsList().map { it.chapter })
        waitFor("Hoofdstuk 1")
        button("Volgende")
        waitFor("Hoofdstuk 2")
        repeat(2) { button("Vorige"); compose.waitForIdle() } // the first may only restart a chapter played over 3 s
        // Index 0 is chapter 1.
        waitUntil { svm.playerState.currentItemIndex == 0 }
        compose.onNodeWithText("Hoofdstuk 1").assertExists()
        chooseChapter(3)
        button("Pauzeren")
        // Pausing saves chapter 3 locally and reports it to the server, which is checked through
        // the progress endpoint's reply.
        waitUntil { db.selectPositionAudioBook(book.id).executeAsOne().chapterPosition == 3L }
        waitUntil { server.call(session, "/book/progress?bookSlug=de-stille-haven").contains("\"chapter\":3") }
    }

    @Test
    fun anExpiredAudiobookFetchesFreshDownloadInfoAndPlaysIt() {
        start()
        listen("De stille haven")
        val id = audioBooks().single().id
        // A past expiry date and a fake first-chapter reference, so that a refresh shows up as
        // both values changing.
        db.updateAudioExpiyDate("01/01/2020 00:00:00", id)
        db.updateChaptermp3Reference("old.mp3", id, 1)
        closePlayer()
        listen("Licht over de polder")
        closePlayer()
        myBooks("Luisterboeken")
        compose.onAllNodesWithText("De stille haven").onFirst().performClick()
        // Opening the expired card fetches new download info: the reference now points at the stub
        // server and the expiry date has changed.
        waitUntil { db.selectBookChapters(id).executeAsList()[0].mp3 != "old.mp3" }
        assertTrue(db.selectBookChapters(id).executeAsList()[0].mp3!!.startsWith(server.baseUrl))
        assertTrue(db.selectAudioBook(id).executeAsOne().expiryDate != "01/01/2020 00:00:00")
        waitUntil { shownIcon("Pauzeren") }
        // The player holds the refreshed reference, not the stale one.
        assertEquals(db.selectBookChapters(id).executeAsList()[0].mp3, playerItems()[0])
        // Another stored book played from its detail keeps its own references when My books shows its card again.
        val other = audioBooks().single { it.id != id }.id
        val references = db.selectBookChapters(other).executeAsList().map { it.mp3 }
        closePlayer()
        compose.onNode(hasText("Seltanix") and hasClickAction()).performClick()
        listen("Licht over de polder")
        closePlayer()
        myBooks("Luisterboeken")
        waitFor("Licht over de polder")
        assertEquals(references, db.selectBookChapters(other).executeAsList().map { it.mp3 })
    }

    @Test
    fun anOfflineDownloadSavesEveryChapterAndTooLittleStorageShowsTheDialog() {
        start()
        listen("De stille haven")
        val id = audioBooks().single().id
        closePlayer()
        // With no free blocks, the offline download must stop at the storage dialog without saving
        // any chapter.
        storage(0)
        myBooks("Luisterboeken")
        click("Maak offline beschikbaar")
        waitFor(runBlocking { getString(Res.string.storage_space_title) })
        assertTrue(db.selectBookChapters(id).executeAsList().all { it.fileReference.isNullOrEmpty() })
        click("Oké")
        storage(1_000_000)
        // A chapter the server refuses is not stored, and the download stops so that it can be resumed.
        val first = db.selectBookChapters(id).executeAsList().first().mp3
        db.updateChaptermp3Reference("${server.baseUrl}/files/audio/bk-1/9.mp3", id, 1)
        click("Maak offline beschikbaar")
        waitFor("Hervat download")
        assertTrue(db.selectBookChapters(id).executeAsList().all { it.fileReference.isNullOrEmpty() })
        // The real reference goes back in place so that resuming can succeed.
        db.updateChaptermp3Reference(first, id, 1)
        click("Meer opties")
        click("Verder luisteren")
        waitUntil { shownIcon("Volgende") }
        // Chapter 1 is playing while the download resumes, so its switch to the saved file can be
        // checked afterwards.
        chooseChapter(1)
        closeSheet()
        compose.onNode(hasText("Hervat download", substring = true) and hasClickAction() and onScreen).performClick()
        // Without moving the device clock, so the chosen chapter still plays as each file is stored.
        compose.waitUntil(15_000) { shown("Offline beschikbaar") }
        // The offline flag is stored as 1 once every chapter has a file reference.
        assertEquals(1L, db.selectOfflineAudioBook(id).executeAsOne().isOffline)
        assertTrue(db.selectBookChapters(id).executeAsList().all { !it.fileReference.isNullOrEmpty() })
        // The playing chapter now plays from its saved file (a reload is skipped while the last one buffers).
        waitUntil { playerItems().first() == db.selectBookChapters(id).executeAsList().first().fileReference }
    }

    @Test
    fun anotherBooksEBookIsNotTakenForThisOne() {
        start()
        compose.onNode(hasText("Kinderboeken") and hasClickAction()).performClick()
        waitFor("De reus van Texel")
        openDetail("De reus van Texel") // bk-12, whose stored id holds "bk-1"
        click("Lezen")
        waitUntil { shownIcon("menu") }
        backToTabs()
        compose.onNode(hasText("Romans") and hasClickAction()).performClick()
        waitFor("De stille haven")
        openDetail("De stille haven")
        click("Lezen")
        // A new e-book row for De stille haven shows it was downloaded rather than matched to the
        // stored bk-12 book.
        waitUntil { eBooks().any { it.title == "De stille haven" } }
        waitUntil { shownIcon("menu") }
    }

    @Test
    fun myBooksListsDownloadsAndTheirSheetsOpenAndDelete() {
        start()
        listen("De stille haven")
        closePlayer()
        for (title in listOf("De stille haven", "Licht over de polder")) {
            openDetail(title)
            click("Lezen")
            waitUntil { eBooks().any { it.title == title } }
            // Saving the e-book posts a notification.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .allNotifications.isNotEmpty())
            waitUntil { shownIcon("menu") } // the reader opens once the book is saved
            backToTabs()
        }
        myBooks("Luisterboeken")
        waitFor("De stille haven")
        myBooks("E-books")
        waitFor("Licht over de polder")
        compose.onAllNodes(hasText("Meer opties") and onScreen).onFirst().performClick()
        click("Boek details")
        waitFor("Luisteren")
        back()
        // Back at the tabs: no Back icon, and Mijn boeken appears twice.
        waitUntil { !shownIcon("Back") && compose.onAllNodesWithText("Mijn boeken").fetchSemanticsNodes().size == 2 }
        myBooks("E-books")
        compose.onAllNodes(hasText("Meer opties") and onScreen).onFirst().performClick()
        click("Verwijderen")
        click("Ja")
        // Deleting one of the two e-books leaves one.
        waitUntil { eBooks().size == 1 }
        myBooks("Luisterboeken")
        click("Meer opties")
        click("Verwijderen")
        click("Verwijder")
        waitUntil { audioBooks().isEmpty() }
        // Nine rows inserted straight into the database bring the member to 1 + 9 = 10 e-books.
        repeat(9) { n -> db.insertFullEBook(EBook("x$n", null, "Boek $n", null, null, "x$n", "", "", email, "", 1)) }
        compose.onNode(hasText("Seltanix") and hasClickAction()).performClick()
        openDetail("Het huis aan de gracht")
        click("Lezen")
        waitFor("Te veel boeken")
        // With ten stored e-books, a further one is refused with Te veel boeken, and the count
        // stays at 10.
        assertEquals(10, eBooks().size)
    }
}
