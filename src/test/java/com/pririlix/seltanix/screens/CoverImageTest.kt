/*
 * Checks that Home paints the covers the stub server serves. While the test object is built, the
 * server is started, its address published and a member signed in, all before MainActivity
 * launches. The test then repeatedly draws the decor view into a bitmap and looks for a pixel in
 * the colour the server uses for bk-3's cover.
 */
package com.pririlix.seltanix.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.MainActivity
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.stubserver.ApiServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The covers on Home are the images the server serves, fetched and painted by the image loader. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoverImageTest {
    /**
     * Runs at construction, so the address and session are in place before the activity starts.
     * Koin must already be running at this point.
     */
    private val server = ApiServer().also {
        it.start()
        System.setProperty("seltanix.baseUrl", it.baseUrl)
        it.signIn(GlobalContext.get().get<SessionManager>())
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() = server.stop()

    @Test
    fun homeCoversShowTheServersImages() {
        // The server paints book bk-3's cover in one colour made from its id.
        val coverColour = ("bk-3".hashCode() or 0x404040) and 0xFFFFFF
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(4500)
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Het huis aan de gracht", substring = true).fetchSemanticsNodes().isNotEmpty() }
        lateinit var view: android.view.View
        scenario.onActivity { view = it.window.decorView }
        var found = false
        // Up to 100 rounds of idle, draw and scan, with about 10 s of sleeps in all. Once the
        // colour is found, the remaining rounds return at once.
        repeat(100) {
            if (found) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            // Alpha is masked off, so only the RGB value is compared.
            found = pixels.any { (it and 0xFFFFFF) == coverColour }
            Thread.sleep(100)
        }
        assertTrue("the first cover's colour is on screen", found)
        scenario.close()
    }
}
