/*
 * Runs the app under Robolectric through MainActivity and checks its start. On a first start, the
 * splash logos give way to the first welcome page. updateAvailable turns the android_version
 * Remote Config value into a version and priority pair, with 0 and 0 for text that is not JSON.
 */
package com.pririlix.seltanix

import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.welcome_screen_pager1_first

@RunWith(AndroidJUnit4::class)
class AppStartTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashRoutesAFirstStartToTheWelcomePages() {
        compose.onAllNodesWithContentDescription("Logo").assertCountEquals(3)
        // Moves the test clock 4.5 seconds, after which no logo may remain.
        compose.mainClock.advanceTimeBy(4500)
        compose.waitForIdle()
        compose.onAllNodesWithContentDescription("Logo").assertCountEquals(0)
        // The welcome text is read from the shared resources, so the check does not hard-code it.
        val welcome = runBlocking { getString(Res.string.welcome_screen_pager1_first) }
        compose.onNodeWithText(welcome, substring = true).assertExists()
    }

    @Test
    fun updateAvailableReadsTheRemoteConfigVersion() {
        fun setDefault(value: String) {
            val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("android_version" to value))
            // The defaults task finishes through the main looper, which Robolectric runs only when
            // told to, so the looper is idled until the task is done.
            while (!task.isComplete) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        setDefault("""{"version": 500, "updatePriority": 5}""")
        assertEquals(Pair(500L, 5), updateAvailable())
        setDefault("no json")
        assertEquals(Pair(0L, 0), updateAvailable())
    }
}
