/*
 * Hosts the Compose UI and ties app-wide services to the activity lifecycle: the injected session,
 * database and shared view model, Firebase Remote Config, Play in-app updates and notifier
 * callbacks. onCreate sets the content, then runs the first-install notification check, starts
 * config fetching and listening, checks for an immediate update and wires up notification clicks.
 * The update check and onResume hand their flows to one shared result launcher, and a failed
 * result from that launcher runs the check again. While the player is playing, onPause, onStop and
 * onDestroy write the playback position to the local database, and also to the remote side when
 * connected.
 */
package com.pririlix.seltanix

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.mmk.kmpnotifier.extensions.onCreateOrOnNewIntent
import com.mmk.kmpnotifier.notification.NotifierManager
import com.mmk.kmpnotifier.permission.permissionUtil
import com.pririlix.seltanix.audioplayer.MusicPlaybackService
import com.pririlix.seltanix.audioplayer.PlayerStates
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.SharedViewModel
import org.koin.android.ext.android.inject

class MainActivity : AppCompatActivity() {
    /**
     * Code compared against in onRequestPermissionsResult; results carrying any other code only
     * reach super.
     */
    private val requestCode = 1
    private val sessionManager: SessionManager by inject()
    private val databaseRepository: DatabaseRepository by inject()
    private val sharedViewModel: SharedViewModel by inject()
    /**
     * Kept so onDestroy can remove the listener added in remoteConfig; stays null until
     * remoteConfig runs.
     */
    private var configUpdateRegistration: ConfigUpdateListenerRegistration? = null

    /**
     * Created once per activity instance from the application context; both checkUpdate and
     * onResume query it.
     */
    private val appUpdateManager: AppUpdateManager =
        AppUpdateManagerFactory.create(SeltaNixApp.appContext)

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED. Any result other than RESULT_OK, such as the user backing out of
     * the immediate update, runs checkUpdate again, which offers the flow again as long as its
     * version conditions still hold.
     */
    private val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) {
            checkUpdate()
            println("Update flow failed! Result code: ${result.resultCode}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MainView() }
        // Runs before the notifier asks for permission below, so firstInstall is judged on the
        // notification state at launch.
        checkForNotificationPermission()
        remoteConfig()
        checkUpdate()
        // Notifier setup is wrapped so that a failure in the permission request or listener
        // registration is printed rather than ending onCreate.
        try {
            val permissionUtil by permissionUtil()
            permissionUtil.askNotificationPermission()
            NotifierManager.addListener(object : NotifierManager.Listener {
                override fun onNotificationClicked(data: Map<String, *>) {
                    super.onNotificationClicked(data)
                    println("Notification clicked, Notification payloadData: $data")
                }
            })
            // Handles the launch intent once the listener is there; intents that arrive later come through onNewIntent.
            NotifierManager.onCreateOrOnNewIntent(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun remoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        val configSettings =
            remoteConfigSettings {
                // Cached values younger than 3600 seconds satisfy fetchAndActivate without a
                // network fetch.
                minimumFetchIntervalInSeconds = 3600
            }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Fetch remote config from Firebase Remote Config service

        remoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(this) {
                // Passing the activity scopes this completion listener to it, so the Tasks API
                // drops it when the activity stops; either outcome is only logged.
                if (it.isSuccessful) {
                    println("Fetch and activate succeeded")
                } else {
                    println("Fetch failed")
                }
            }
        // Add a listener for config updates
        configUpdateRegistration = remoteConfig.addOnConfigUpdateListener(
            object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    // Real-time updates are activated only when android_version is among the
                    // changed keys; changes to other keys are not activated by this listener.
                    if (configUpdate.updatedKeys.contains("android_version")) {
                        remoteConfig.activate().addOnCompleteListener {
                            // This code will be executed after activate() completes
                            FirebaseRemoteConfig.getInstance().getString("android_version")
                        }
                    }
                }

                override fun onError(error: FirebaseRemoteConfigException) {
                    println("Config update error with code: ${error.code}")
                }
            },
        )
    }

    /**
     * Reads a version pair from updateAvailable and the installed build from getAppBuildVersion
     * synchronously, then waits for Play's update info. The immediate flow starts only when the
     * installed build is below the pair's first value and the pair's second value equals 5. Play's
     * own availability field is not checked here; appUpdateInfo is only passed along to
     * startUpdateFlowForResult.
     */
    private fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        val updateValues = updateAvailable()
        val currentVersion = getAppBuildVersion()
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (currentVersion < updateValues.first && updateValues.second == 5) {
                try {
                    // A launch failure is caught and printed; no retry is made from this method.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    )
                } catch (e: IntentSender.SendIntentException) {
                    println(e)
                }
            }
        }
    }

    private fun checkForNotificationPermission() {
        // firstInstall is cleared only when notifications are off at launch; if they are on, it
        // stays true and this check repeats on every onCreate.
        if (sessionManager.firstInstall && !areNotificationsEnabled()) {
            sessionManager.firstInstall = false
        }
    }

    private fun areNotificationsEnabled(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only landscape and portrait update the view model; any other orientation value leaves
        // the previous one in place.
        when {
            newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                sharedViewModel.setOrientation("Landscape")
            }

            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                sharedViewModel.setOrientation("Portrait")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Resumes an immediate update that was started earlier and interrupted, for example by
        // leaving the app; other availability states do nothing here.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    )
                } catch (e: IntentSender.SendIntentException) {
                    println(e)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        savePosition()
    }

    override fun onStop() {
        super.onStop()
        // Saved in both onPause and onStop, so one trip to the background writes the position
        // twice if playback is still running.
        savePosition()
    }

    private fun savePosition() {
        // Nothing is saved unless the player reports STATE_PLAYING, so the position of a paused
        // player is not written here.
        if (sharedViewModel.playerState.playerStates == PlayerStates.STATE_PLAYING) {
            try {
                // The chapter is stored 1-based and the time divided by 1000: index 2 with
                // currentTime 90000 gives 3 and 90. With no chapters loaded, the book id passed is
                // the text null.
                databaseRepository.booksQueries.updateAudioBookPosition(
                    (sharedViewModel.playerState.currentItemIndex + 1).toLong(),
                    sharedViewModel.playerState.currentTime / 1000,
                    sharedViewModel._bookChapters.value?.bookId.toString(),
                )
            } catch (e: Exception) {
                e.printStackTrace()
                recordException(e)
            }

            // The remote update runs even when the local write failed, but only while isConnected
            // reports true.
            if (isConnected()) {
                sharedViewModel.updateProgress(
                    sharedViewModel._bookChapters.value,
                    (sharedViewModel.playerState.currentItemIndex + 1),
                    sharedViewModel.playerState.currentTime / 1000,
                )
            }
        }
    }

    override fun onDestroy() {
        // Teardown order: remove the config listener, cancel every notification this app posted,
        // save the position, then destroy the media controller and stop the playback service.
        super.onDestroy()
        // The next activity adds its own config listener.
        configUpdateRegistration?.remove()

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

        savePosition()
        // Destroying MediaController
        sharedViewModel.destroyMediaController()
        stopService(Intent(this, MusicPlaybackService::class.java))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Forwards later intents, such as notification taps while the activity is running, to the
        // notifier.
        NotifierManager.onCreateOrOnNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                println("Has permission") // Permission is granted
            } else {
                println("Permission denied")
            }
        }
    }
}
