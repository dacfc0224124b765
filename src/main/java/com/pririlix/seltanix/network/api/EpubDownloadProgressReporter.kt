/*
 * Turns download byte counts into a fraction for the callback. invoke is suspend, but it calls
 * onProgressUpdate directly in the caller's coroutine.
 */
package com.pririlix.seltanix.network.api

/**
 * Reports download progress as a fraction from 0 to 1.
 */
class EpubDownloadProgressReporter(private val onProgressUpdate: (Float) -> Unit) {
    suspend operator fun invoke(bytesRead: Long, totalBytes: Long) {
        // For example, 512 of 2048 bytes gives 0.25. An unknown or zero totalBytes reports nothing.
        if (totalBytes > 0) onProgressUpdate(bytesRead.toFloat() / totalBytes)
    }
}
