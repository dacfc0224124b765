/*
 * Exercises the book detail screen against a stub ApiServer seeded with four reviews of
 * de-stille-haven, each from a different member with its own rating and time. The helpers wait up
 * to 30 s for texts and scroll the first scrollable list until a node is composed. They click only
 * nodes that carry a click action, so a plain label with the same text is never taken. The tests
 * cover monthly and shop details, related books, the two-review preview and the rest behind its
 * link, and writing, liking, reporting and deleting reviews. They also cover adding a shop book to
 * the basket.
 */
package com.pririlix.seltanix.screens

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.stubserver.ApiServer
import com.pririlix.seltanix.stubserver.SeedReview
import com.pririlix.seltanix.stubserver.defaultBooks
import com.pririlix.seltanix.stubserver.defaultMembers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w800dp-h1280dp")
class BookDetailTest : ScreenTest() {
    /**
     * user-1's review, Mijn mening, is the one the tests treat as the member's own. Its menu
     * offers deletion, while another member's review offers reporting.
     */
    override val server = ApiServer(
        defaultMembers(), defaultBooks(), listOf(
            SeedReview("de-stille-haven", "user-4", "Kees", "Mol", 2, "Teleurstellend", "Niet mijn smaak.", "2026-11-01T08:00:00"),
            SeedReview("de-stille-haven", "user-2", "Anna", "Jansen", 5, "Prachtig", "Een ontroerend verhaal.", "2026-11-03T10:00:00"),
            SeedReview("de-stille-haven", "user-3", "Pieter", "Bakker", 3, "Aardig", "Het begin was traag.", "2026-11-05T12:30:00"),
            SeedReview("de-stille-haven", "user-1", "Lotte", "de Vries", 4, "Mijn mening", "Goed geschreven.", "2026-11-07T09:00:00"),
        )
    ).started()

    private fun loggedIn() {
        launchSignedIn()
        compose.waitForIdle()
        // Home has loaded once this title shows, and every test starts from there.
        waitFor("De stille haven")
    }

    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitGone(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    private fun icons(description: String) = compose.onAllNodes(hasContentDescription(description))

    /** Scrolls the detail list until [matcher] is composed. */
    private fun scrollTo(matcher: SemanticsMatcher) {
        // The first node with a scroll-to-node action is taken as the detail list.
        // performScrollToNode throws when no item in it matches.
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(matcher)
        compose.waitForIdle()
    }

    private fun openDetail(title: String, waitText: String) {
        compose.onNodeWithText(title).performClick()
        waitFor(waitText)
    }

    private fun openStilleHavenReviews() {
        loggedIn()
        // The review count shows once the reviews have loaded, before the list is scrolled to
        // their link.
        openDetail("De stille haven", "4 Recensies")
        scrollTo(hasText("Meer recensies"))
    }

    @Test
    fun monthlyBookDetailShowsTitleAuthorDescriptionAndRating() {
        loggedIn()
        openDetail("De stille haven", "Anne de Wit")
        // The title can appear more than once on the screen, so only the first match is checked.
        compose.onAllNodesWithText("De stille haven")[0].assertExists()
        waitFor("4 Recensies")
        scrollTo(hasText("De stille haven is een boek van Anne de Wit."))
        compose.onNodeWithText("De stille haven van Anne de Wit is een aanrader.").assertExists()
        compose.onNodeWithText("Lezen").assertExists()
    }

    @Test
    fun shopDetailShowsPriceAndRelatedBooksThatOpenTheirDetail() {
        loggedIn()
        click("Shop")
        waitFor("De tuin van oma")
        openDetail("De tuin van oma", "Lies Vermeer")
        compose.onNodeWithText("€ 12.99").assertExists()
        // Related books sit below the description, so the list is scrolled until one of them is
        // composed.
        scrollTo(hasText("Avond in Amsterdam"))
        compose.onNodeWithText("Nu in de shop").assertExists()
        openDetail("Avond in Amsterdam", "Avond in Amsterdam is een boek van Bram Visser.")
        // The detail's own price, not the card of this book among the related books once they load.
        compose.onNode(hasText("€ 17.5") and !hasContentDescription("Avond in Amsterdam")).assertExists()
    }

    @Test
    fun firstTwoReviewsShowAndTheLinkOpensTheRest() {
        openStilleHavenReviews()
        // The preview holds the two reviews with the latest seeded times, Mijn mening and Aardig,
        // so Prachtig is not shown yet.
        compose.onNodeWithText("Mijn mening").assertExists()
        compose.onNodeWithText("Aardig").assertExists()
        compose.onAllNodesWithText("Prachtig").assertCountEquals(0)
        click("Meer recensies")
        // After the link, the older reviews Teleurstellend and Prachtig show, and Mijn mening is
        // no longer listed.
        waitFor("Teleurstellend")
        compose.onNodeWithText("Prachtig").assertExists()
        compose.onAllNodesWithText("Mijn mening").assertCountEquals(0)
    }

    /** On a phone-sized screen, where the detail's last item ends above the bottom bar. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun writingAReviewPostsItAndItShows_anEmptyTitleIsRefused() {
        loggedIn()
        openDetail("Licht over de polder", "Anne de Wit")
        scrollTo(hasText("Eigen recensie schrijven"))
        click("Eigen recensie schrijven")
        waitFor("Jouw waardering")
        // Taps index 3 of the star icons, the fourth from the start.
        icons("review stars")[3].performClick()
        // Field 1 takes the review text. Field 0, the title, is left empty for the first attempt.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Heel spannend boek.")
        click("Recensie plaatsen")
        compose.waitForIdle()
        // The form is still open, so the post without a title was refused.
        compose.onNodeWithText("Jouw waardering").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Aanrader")
        click("Recensie plaatsen")
        waitGone("Jouw waardering")
        // performScrollToNode throws until the new review is in the list, so the scroll is retried
        // inside waitUntil.
        compose.waitUntil(30_000) { runCatching { scrollTo(hasText("Aanrader")) }.isSuccess }
        compose.onNodeWithText("Heel spannend boek.").assertExists()
    }

    @Test
    fun likingAndUnlikingAReviewChangesItsCount() {
        openStilleHavenReviews()
        val invite = "Like deze recensie als eerste"
        // Both previewed reviews start without likes, so each shows the invitation.
        compose.onAllNodesWithText(invite).assertCountEquals(2)
        icons("like")[0].performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText(invite).fetchSemanticsNodes().size == 1 }
        // The liked review's invitation gives way to a count of 1, and unliking brings the
        // invitation back.
        compose.onNodeWithText("1").assertExists()
        icons("like")[0].performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText(invite).fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun reportingAnotherMembersReviewShowsTheSuccessMessage() {
        openStilleHavenReviews()
        // Menu 1 belongs to the second previewed review, Aardig, written by another member. The
        // server records its id, rv-3, together with the chosen reason.
        icons("more")[1].performClick()
        click("Recensie rapporteren")
        waitFor("Wat is er mis met deze recensie?")
        click("Deze recensie bevat spoilers")
        click("Rapporteren")
        waitFor("succesvol ingediend")
        assertEquals(listOf("rv-3" to "Deze recensie bevat spoilers"), server.reports)
    }

    @Test
    fun deletingOnesOwnReviewRemovesIt() {
        openStilleHavenReviews()
        // Menu 0 belongs to the member's own review, Mijn mening, whose menu offers deletion
        // instead of reporting.
        icons("more")[0].performClick()
        click("Recensie verwijderen")
        waitFor("Weet je zeker dat je je recensie wilt verwijderen?")
        click("Verwijderen")
        waitGone("Mijn mening")
        // With that review gone, Prachtig moves up into the two-review preview.
        waitFor("Prachtig")
    }

    @Test
    fun addingAShopBookToTheBasketRaisesTheCountAndTwiceIsRefused() {
        loggedIn()
        click("Shop")
        waitFor("De tuin van oma")
        openDetail("De tuin van oma", "Lies Vermeer")
        click("Toevoegen aan winkelmand")
        waitFor("Toegevoegd aan winkelmand")
        // The cart badge now reads 1.
        compose.onNodeWithText("1").assertExists()
        // The first add also stores the basket's uid in the session.
        assertEquals("cart-user-1", session.cartUid)
        click("Toevoegen aan winkelmand")
        // A second add of the same book is refused with this message.
        waitFor("Dit e-book zit al in je winkelmand.")
    }
}
