/*
 * Prints the info strings passed to it to standard output.
 */
package com.pririlix.seltanix

class NotificationHandler {

    fun sendInfoToKMM(info: String) {
        println("Info received on Android: $info")
    }
}
