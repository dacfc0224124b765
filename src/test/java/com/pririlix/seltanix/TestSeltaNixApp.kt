package com.pririlix.seltanix

import org.jetbrains.compose.resources.AndroidContextProvider
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * The host's part under Robolectric: each test gets a new Application in the same JVM, so the Koin of
 * the last one is stopped first, and the resources' context provider, which Robolectric does not
 * start from the manifest, is started here. A failure on a background thread (Firebase's own, which
 * find no Google services here) is printed, not passed to Crashlytics' handler, which would end the JVM.
 */
class TestSeltaNixApp : SeltaNixApp() {
    override fun onCreate() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        stopKoin()
        super.onCreate()
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "$packageName.resources.AndroidContextProvider")
    }
}
