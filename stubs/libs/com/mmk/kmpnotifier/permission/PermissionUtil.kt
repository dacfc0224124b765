// A small replacement for KMPNotifier (com.mmk.kmpnotifier), which no registry serves here: a plain stand-in.
package com.mmk.kmpnotifier.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pririlix.seltanix.SeltaNixApp.CurrentActivityHolder

class PermissionUtil {
    fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT < 33) return
        val activity = CurrentActivityHolder.currentActivity ?: return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }
}

fun permissionUtil(): Lazy<PermissionUtil> = lazy { PermissionUtil() }
