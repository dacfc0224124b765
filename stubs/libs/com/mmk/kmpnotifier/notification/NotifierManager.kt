// A small replacement for KMPNotifier (com.mmk.kmpnotifier), which no registry serves here: a plain stand-in.
package com.mmk.kmpnotifier.notification

object NotifierManager {
    internal val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    interface Listener {
        fun onNotificationClicked(data: Map<String, *>) {}
    }
}
