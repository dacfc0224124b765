/*
 * Wraps a MutableState so that download progress can be reported through a plain Function1<Float,
 * Unit>, which delegates to BookDetailScreen.setDownloadProgress.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState

internal class BookDetailDownloadProgressSetter(
    private val downloadProgress: MutableState<Float>,
) : Function1<Float, Unit> {
    /**
     * Forwards each reported progress value into the shared state.
     */
    override fun invoke(progress: Float): Unit = BookDetailScreen.setDownloadProgress(downloadProgress, progress)


}
