/*
 * Robolectric UI tests of how the app is entered and first used: splash routing, onboarding, the
 * login form, forgot password, the bottom tabs and the newsletter options, online and offline.
 * Each test writes session flags, starts MainActivity through launch and drives the screens with
 * text and semantics matchers. It then checks the screen, the session or what the stub server
 * recorded. login and loggedIn chain launch, typing into the first two text fields and the login
 * click. The newsletter tests take the email settings screen as loaded once exactly three toggles
 * exist.
 */
package com.pririlix.seltanix.screens

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.MainActivity
import com.pririlix.seltanix.stubserver.ApiServer
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.connected_state_button
import seltanix.shared.generated.resources.email_setting_screen_title
import seltanix.shared.generated.resources.welcome_screen_button
import seltanix.shared.generated.resources.welcome_screen_pager1_first
import seltanix.shared.generated.resources.welcome_screen_pager3_first

@RunWith(AndroidJUnit4::class)
class EntryTest : ScreenTest() {
    /**
     * Started while the test instance is built, so seltanix.baseUrl points at this server before
     * any test starts the activity.
     */
    override val server = ApiServer().started()

    /**
     * getString is a suspend function, so runBlocking turns it into a plain call. Matchers then
     * follow the resource text instead of a copied literal.
     */
    private fun str(res: StringResource) = runBlocking { getString(res) }

    /**
     * The flags are written before the activity starts so the start screen can read them for its
     * routing.
     */
    private fun launch(onBoarding: Boolean = true, loggedIn: Boolean = false) {
        session.onBoarding = onBoarding
        session.loggedIn = loggedIn
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Moves the test clock 4.5 s ahead so anything the start screen waits on within that time
        // has run without real waiting.
        compose.mainClock.advanceTimeBy(4500)
        compose.waitForIdle()
    }

    /**
     * Matches substrings and waits up to 30 s of real time; waitUntil throws a timeout error if
     * the text never appears.
     */
    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Index is the order of editable text nodes in the tree: on the login screen 0 is the email
     * and 1 the password, and on the forgot-password screen 0 is its email field.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]
    /**
     * Requiring a click action skips non-clickable text "Inloggen"; onNode still fails if two
     * clickable nodes match.
     */
    private fun loginButton() = compose.onNode(hasText("Inloggen") and hasClickAction())
    private fun tab(title: String): SemanticsNodeInteraction = compose.onNode(hasText(title) and hasClickAction())

    /**
     * The defaults are the stub server's known member and password; login does not wait for the
     * result.
     */
    private fun login(email: String = "lid@seltanix.test", pwd: String = "geheim123") {
        launch()
        field(0).performTextInput(email)
        field(1).performTextInput(pwd)
        loginButton().performClick()
    }

    private fun loggedIn() {
        login()
        // The settings tab only appears once the app is past login.
        waitFor("Instellingen")
        assertTrue(session.loggedIn)
    }

    @Test
    fun splashRoutesByOnboardingAndLogin() {
        // onBoarding false means onboarding is not done yet, so the welcome pager shows. With true
        // the login screen shows, and with true plus loggedIn the tab bar shows. Each scenario is
        // closed before the next launch so only one activity is on screen.
        launch(onBoarding = false)
        compose.onNodeWithText(str(Res.string.welcome_screen_pager1_first), substring = true).assertExists()
        scenario?.close()
        launch(onBoarding = true)
        loginButton().assertExists()
        scenario?.close()
        launch(onBoarding = true, loggedIn = true)
        tab("Instellingen").assertExists()
    }

    @Test
    fun finishingOnboardingStoresItAndOpensLogin() {
        launch(onBoarding = false)
        // Two left swipes move the pager from its first page to its third.
        repeat(2) { compose.onRoot().performTouchInput { swipeLeft() }; compose.waitForIdle() }
        waitFor(str(Res.string.welcome_screen_pager3_first))
        // Accepts either "Finish" or the resource text, whichever the last page's button shows.
        compose.onNode((hasText("Finish") or hasText(str(Res.string.welcome_screen_button))) and hasClickAction()).performClick()
        compose.waitForIdle()
        // Finishing sets onBoarding to true, the value that later sends the app to login instead
        // of the pager.
        assertTrue(session.onBoarding)
        loginButton().assertExists()
    }

    @Test
    fun loginWithKnownMemberLandsOnHomeTab() {
        loggedIn()
        compose.onNode(hasText("Seltanix") and isSelected()).assertExists()
        // The stub server's tokens start with "auth-"; !! fails the test if no token was stored.
        assertTrue(session.authorization!!.startsWith("auth-"))
    }

    @Test
    fun wrongPasswordShowsTheErrorText() {
        login(pwd = "verkeerd1")
        waitFor("Het e-mailadres of wachtwoord is onjuist.")
        assertFalse(session.loggedIn)
        loginButton().assertExists()
    }

    @Test
    fun emptyOrShortFieldsShowFormErrorsAndSendNothing() {
        // Both checks run on the form before any request: both fields empty give one message, and
        // the four-letter password "kort" is below the six-character minimum. The token stays null
        // because no sign-in succeeded.
        launch()
        loginButton().performClick()
        compose.onNodeWithText("Het e-mailadres en wachtwoord zijn leeg.").assertExists()
        field(0).performTextInput("lid@seltanix.test")
        field(1).performTextInput("kort")
        loginButton().performClick()
        compose.onNodeWithText("Je wachtwoord moet minimaal zes tekens bevatten.").assertExists()
        compose.waitForIdle()
        assertEquals(null, session.authorization)
    }

    @Test
    fun forgotPasswordFromTheLoginLinkSendsTheLinkAndShowsTheMessage() {
        launch()
        // performScrollTo is needed because the link can lie below the visible part of the login
        // form.
        compose.onNodeWithText("Wachtwoord vergeten?").performScrollTo().performClick()
        waitFor("Versturen")
        compose.onNode(hasText("Versturen") and hasClickAction()).performClick()
        compose.waitForIdle()
        // Pressing send with an empty email must not reach the server, so no reset is recorded.
        assertEquals(emptyList<String>(), server.passwordResets)
        field(0).performTextInput("lid@seltanix.test")
        compose.onNode(hasText("Versturen") and hasClickAction()).performClick()
        waitFor("E-mail verzonden")
        // Exactly one reset, for exactly the typed address.
        assertEquals(listOf("lid@seltanix.test"), server.passwordResets)
    }

    @Test
    fun bottomTabsShowTheirScreensAndBackRestoresTheBars() {
        loggedIn()
        tab("Instellingen").performClick()
        val emailTitle = str(Res.string.email_setting_screen_title)
        waitFor(emailTitle)
        compose.onNode(hasText("Notificaties") and hasClickAction()).assertExists()
        compose.onNode(hasText(emailTitle) and hasClickAction()).performClick()
        // The email settings screen is taken as loaded when its three switches exist.
        compose.waitUntil(30_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 3 }
        compose.onNode(hasContentDescription("Back")).performClick()
        compose.waitForIdle()
        compose.onNode(hasText("Notificaties") and hasClickAction()).assertExists()
        // No Back button is left, so the screen is back at tab level with its bars.
        compose.onAllNodes(hasContentDescription("Back")).fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        tab("Shop").performClick()
        compose.onNode(hasText("Shop") and isSelected()).assertExists()
        tab("Mijn boeken").performClick()
        compose.onNode(hasText("Mijn boeken") and isSelected()).assertExists()
        tab("Seltanix").performClick()
        compose.onNode(hasText("Seltanix") and isSelected()).assertExists()
    }

    /**
     * Expects a signed-in app with the tab bar showing. It returns the three switches by their
     * order in the tree, after an idle wait so their on or off state is final.
     */
    private fun openNewsletterOptions(): List<SemanticsNodeInteraction> {
        tab("Instellingen").performClick()
        val emailTitle = str(Res.string.email_setting_screen_title)
        waitFor(emailTitle)
        compose.onNode(hasText(emailTitle) and hasClickAction()).performClick()
        compose.waitUntil(30_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 3 }
        compose.waitForIdle()
        return (0..2).map { compose.onAllNodes(isToggleable())[it] }
    }

    @Test
    fun newsletterOptionsShowAndKeepTheMembersChoices() {
        loggedIn()
        val switches = openNewsletterOptions()
        // The stub member's stored choices: first and third on, second off.
        switches[0].assertIsOn(); switches[1].assertIsOff(); switches[2].assertIsOn()
        switches[1].performClick()
        // Waits for the three switches to be there again before leaving the screen.
        compose.waitUntil(30_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 3 }
        compose.onNode(hasContentDescription("Back")).performClick()
        compose.waitForIdle()
        val again = openNewsletterOptions()
        // After leaving and reopening, the second switch is still on, so the change was kept.
        again[0].assertIsOn(); again[1].assertIsOn(); again[2].assertIsOn()
    }

    @Test
    fun offlineNewsletterOptionsShowThePanelAndRetryLoads() {
        loggedIn()
        tab("Instellingen").performClick()
        val emailTitle = str(Res.string.email_setting_screen_title)
        waitFor(emailTitle)
        // Both the server and Robolectric's default network go down, so requests fail and the
        // app's connectivity check reports offline.
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        server.stop()
        shadowOf(cm).setDefaultNetworkActive(false)
        compose.onNode(hasText(emailTitle) and hasClickAction()).performClick()
        val retry = str(Res.string.connected_state_button)
        waitFor(retry)
        server.start()
        // The property is set again from the restarted server's baseUrl so the app's retry reaches
        // it.
        System.setProperty("seltanix.baseUrl", server.baseUrl)
        shadowOf(cm).setDefaultNetworkActive(true)
        compose.onNode(hasText(retry) and hasClickAction()).performClick()
        compose.waitUntil(30_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 3 }
        // The member's stored choice for the second option is still off, since this test never
        // changed it.
        compose.onAllNodes(isToggleable())[1].assertIsOff()
    }
}
