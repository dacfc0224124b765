/*
 * The app starts up in onCreate. It first publishes itself through the companion's appContext,
 * then initializes Firebase, then starts Koin with this Android context, and finally registers
 * lifecycle callbacks that keep CurrentActivityHolder pointing at the newest created or resumed
 * activity. appContext is lateinit, so reading it before onCreate has run throws. The held
 * activity is cleared only when the activity being destroyed is the one held. Because of this,
 * destroying an older activity does not drop a newer one that has already replaced it.
 */
package com.pririlix.seltanix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.pririlix.seltanix.di.initKoinKmm
import org.koin.android.ext.koin.androidContext

/**
 * Starts Koin and Firebase, and keeps the resumed activity for permission prompts and the status bar.
 */
open class SeltaNixApp : Application() {

    companion object {
        lateinit var appContext: SeltaNixApp
    }

    object CurrentActivityHolder {
        /**
         * Null before the first activity is created and after the held one is destroyed, so every
         * reader must handle null.
         */
        var currentActivity: Activity? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other initialization, so code reached from the Firebase and Koin
        // steps can already read appContext.
        appContext = this
        FirebaseApp.initializeApp(this)
        initKoinKmm { androidContext(this@SeltaNixApp) }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                CurrentActivityHolder.currentActivity = activity
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                CurrentActivityHolder.currentActivity = activity
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Uses Activity's default equals, which is reference identity.
                if (CurrentActivityHolder.currentActivity == activity) CurrentActivityHolder.currentActivity = null
            }
        })
    }
}
