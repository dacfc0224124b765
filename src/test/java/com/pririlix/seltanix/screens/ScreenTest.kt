/*
 * A base class for screen tests and HTTP helpers that sign a member in at the stub server without
 * the app. A subclass builds its server with started, which points seltanix.baseUrl at it before
 * the app opens. The compose rule is empty because tests start MainActivity themselves. The
 * session is read from Koin on each use. tearDown closes the activity, stops the server and stops
 * Koin, so the next test's app can start Koin anew.
 */
package com.pririlix.seltanix.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.pririlix.seltanix.MainActivity
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.stubserver.ApiServer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Rule
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

/** What the screen tests share: the replacement server on this machine, MainActivity and the app's session. */
abstract class ScreenTest {
    /** Made with [started], so the app talks to it. */
    protected abstract val server: ApiServer

    @get:Rule
    val compose = createEmptyComposeRule()
    protected var scenario: ActivityScenario<MainActivity>? = null
    protected val session: SessionManager get() = GlobalContext.get().get()

    @After
    fun tearDown() {
        // Koin stops last; starting it again while it is still running would throw.
        scenario?.close()
        server.stop()
        stopKoin()
    }

    protected fun ApiServer.started() = also {
        it.start()
        System.setProperty("seltanix.baseUrl", it.baseUrl)
    }

    /** Signs in at the server and starts the app with that session, as after an earlier login. */
    protected fun launchSignedIn(email: String = "lid@seltanix.test") {
        server.signIn(session, email)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // No idle wait here; callers wait for the screen they need.
        compose.mainClock.advanceTimeBy(4500)
    }
}

/** Sends a GET, or a POST of [body], with the session's token and gives the reply's text. */
fun ApiServer.call(session: SessionManager, path: String, body: String? = null): String {
    val con = URL(baseUrl + path).openConnection() as HttpURLConnection
    // Sent only when the session holds a token.
    session.authorization?.let { con.setRequestProperty("X-Authorization", it) }
    if (body != null) {
        con.requestMethod = "POST"
        con.doOutput = true
        con.outputStream.use { it.write(body.toByteArray()) }
    }
    // HttpURLConnection throws when reading a reply with an error status, so a failed call ends
    // the test.
    return con.inputStream.use { it.readBytes().decodeToString() }
}

/** Signs in at the server and stores that session, as an earlier login in the app would have. */
fun ApiServer.signIn(session: SessionManager, email: String = "lid@seltanix.test") {
    val reply = call(session, "/mobile/v3/members/signin", """{"email":"$email","password":"geheim123"}""")
    // Takes the first "authorization" string in the reply; !! fails if the server sent none.
    session.authorization = Regex("\"authorization\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
    session.email = email
    // Both flags true send the app's start screen straight to the tabs.
    session.onBoarding = true
    session.loggedIn = true
}
