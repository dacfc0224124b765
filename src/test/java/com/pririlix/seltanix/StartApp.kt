/*
 * Runs one long test: it starts an ApiServer when the class is constructed, waits on the Compose
 * test clock, then walks the semantics tree and draws the window into a PNG.
 */
package com.pririlix.seltanix

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.stubserver.ApiServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the host's part only. It starts the replacement API server, points the
 * app at it, launches MainActivity, lets it settle, prints the texts on screen and saves
 * target/screen.png. Kept out of the default test run; run it with -Dtest=StartApp.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Property initializers run in declaration order, so the server is running and
     * seltanix.baseUrl is set before the compose rule is made.
     */
    private val server = ApiServer().also {
        it.start()
        System.setProperty("seltanix.baseUrl", it.baseUrl)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The wait length in seconds comes from the seconds system property; if it is missing or
        // not a number, the wait is 6.
        val seconds = System.getProperty("seconds")?.toLongOrNull() ?: 6
        compose.mainClock.advanceTimeBy(seconds * 1000)
        compose.waitForIdle()
        val texts = mutableListOf<String>()
        // Walks the unmerged tree depth-first, so every node's own texts are listed in tree order.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("Texts on screen:\n" + texts.joinToString("\n"))
        val view = compose.activity.window.decorView
        // The bitmap is sized to the decor view's current width and height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target if it is
        // absent.
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
        server.stop()
    }
}
