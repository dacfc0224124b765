/*
 * Replaces the app's Application in tests and orders its setup: the handler and service binding
 * first, then stopping any earlier Koin, then the app's own onCreate, then the resources'
 * provider.
 */
package com.pririlix.seltanix

import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import org.jetbrains.compose.resources.AndroidContextProvider
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part under Robolectric: each test gets a new Application in the same JVM, so the Koin of
 * the last one is stopped first, and the resources' context provider, which Robolectric does not
 * start from the manifest, is started here. A failure on a background thread (Firebase's own, which
 * find no Google services here) is printed, not passed to Crashlytics' handler, which would end the JVM.
 * Robolectric binds a service it is not told of with no binder, on which Firebase Sessions' lifecycle
 * messages fail after an activity stops; the host binds that service to a messenger that takes them.
 */
class TestSeltaNixApp : SeltaNixApp() {
    override fun onCreate() {
        // Installed first, so failures during the rest of onCreate are printed too.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"), Messenger(Handler(Looper.getMainLooper())).binder
        )
        // Must come before super.onCreate, which starts this test's Koin.
        stopKoin()
        super.onCreate()
        // Runs after super.onCreate, so the provider starts on a fully created application.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "$packageName.resources.AndroidContextProvider")
    }
}
