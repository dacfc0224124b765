/*
 * Checks that SessionManager values outlive a Koin restart. The test writes four fields on the
 * first instance, stops Koin and starts it again through initKoinKmm with the same application,
 * then reads the fields back from the new instance, which assertNotSame proves is a different
 * object.
 */
package com.pririlix.seltanix.multiplatformsettings

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.di.initKoinKmm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

@RunWith(AndroidJUnit4::class)
class SessionRestartTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun storedSessionSurvivesRestart() {
        val app = RuntimeEnvironment.getApplication()
        val before = GlobalContext.get().get<SessionManager>()
        before.authorization = "Bearer abc"
        before.loggedIn = true
        before.userUid = "u-1"
        before.readerColor = "blackTheme"
        stopKoin()
        initKoinKmm { androidContext(app) }
        val after = GlobalContext.get().get<SessionManager>()
        assertNotSame(before, after)
        assertTrue(after.loggedIn)
        // readerSize is never written, so "100%" is what the restored instance reports for an
        // unset size.
        assertEquals(listOf("Bearer abc", "u-1", "blackTheme", "100%"), listOf(after.authorization, after.userUid, after.readerColor, after.readerSize))
    }
}
