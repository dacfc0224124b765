// A small replacement for KMPNotifier (com.mmk.kmpnotifier), which no registry serves here: a plain stand-in.
package com.mmk.kmpnotifier.extensions

import android.content.Intent
import com.mmk.kmpnotifier.notification.NotifierManager

fun NotifierManager.onCreateOrOnNewIntent(intent: Intent?) {
    val extras = intent?.extras ?: return
    if (extras.isEmpty) return
    val data = extras.keySet().associateWith { extras.get(it) }
    listeners.forEach { it.onNotificationClicked(data) }
}
