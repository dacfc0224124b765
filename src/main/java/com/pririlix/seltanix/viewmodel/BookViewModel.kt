/*
 * Tracks per-book download progress and drives chapter-by-chapter audio downloads. Chapter rows
 * are read from the database and turned into a DownloadRequest. That request goes to
 * downloadContinueAudioUrl, which launches a coroutine on one shared scope and calls the network
 * repository on the IO dispatcher for each chapter without a local file. Loading flags live in an
 * observable Compose state map keyed by book id.
 */
package com.pririlix.seltanix.viewmodel

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateMapOf

import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.Chapters
import com.pririlix.seltanix.network.model.DownloadAudioRequest
import com.pririlix.seltanix.network.model.DownloadRequest

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val databaseRepository: DatabaseRepository,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {

    // State to track loading for each item by ID
    private val _loadingStates = mutableStateMapOf<String, Boolean>()
    /**
     * Read-only view of the same map, so callers observe changes but can alter flags only through
     * startLoading and stopLoading.
     */
    val loadingStates: Map<String, Boolean> get() = _loadingStates

    /**
     * One scope holds every download; cancelChildren cancels its jobs but leaves the scope usable
     * for later launches.
     */
    private val downloadScope = CoroutineScope(mainDispatcher)


    /**
     * Scroll positions for the audio and ebook lists, held here rather than inside a composable.
     */
    val stateAudio = LazyListState()
    val stateEbook = LazyListState()
    // Start loading for an item
    fun startLoading(itemId: String) {
        _loadingStates[itemId] = true
    }

    // Stop loading for an item
    fun stopLoading(itemId: String) {
        _loadingStates[itemId] = false
    }

    /**
     * The id only selects which flag turns false; downloads for every book are cancelled.
     */
    fun cancelAllDownloads(itemId: String) {
        stopLoading(itemId)
        downloadScope.coroutineContext.cancelChildren()
    }

    fun cancelDownload() {
        // Clears every known flag, e.g. with two books loading, both become false.
        loadingStates.keys.forEach {
            _loadingStates[it] = false
        }
        downloadScope.coroutineContext.cancelChildren()
    }

    /**
     * Stored rows keep their fileReference, so chapters already saved are skipped by
     * downloadContinueAudioUrl.
     */
    fun resumeDownload(audioId: String) {
        val chapters =
            databaseRepository.booksQueries.selectBookChapters(audioId).executeAsList().map {
                Chapters().apply {
                    chapter = it.chapter
                    this.duration = it.duration?.toDouble()
                    mp3 = it.mp3
                    order = it.orderBook?.toInt()
                    fileReference = it.fileReference
                }
            }
        val data = DownloadRequest(
            chapters = chapters,
            id = audioId,
            slug = databaseRepository.booksQueries.selectAudioBookSlug(audioId).executeAsOneOrNull()?.slug
        )
        downloadContinueAudioUrl(data)
    }

    fun startOfflineDownload(audioId: String) {
        // Passes 1 to the book's online update before the same chapter request is built and
        // queued.
        databaseRepository.booksQueries.updateAudioBookOnline(1, audioId)
        val slug = databaseRepository.booksQueries.selectAudioBookSlug(audioId)
            .executeAsOneOrNull()?.slug
        val chapters =
            databaseRepository.booksQueries.selectBookChapters(audioId).executeAsList()
                .map {
                    Chapters().apply {
                        chapter = it.chapter
                        this.duration = it.duration?.toDouble()
                        mp3 = it.mp3
                        order = it.orderBook?.toInt()
                        fileReference = it.fileReference
                    }
                }
        val data = DownloadRequest(
            chapters = chapters,
            id = audioId,
            slug = slug
        )
        downloadContinueAudioUrl(data)
    }

    fun downloadContinueAudioUrl(downloadRequest: DownloadRequest) {
        // The cancel functions stop every launch in downloadScope, not only the latest.
        downloadScope.launch {
            try {
                // Chapters download one at a time in list order, since each withContext suspends
                // until its call returns.
                downloadRequest.chapters?.forEach {
                    // Chapters that already have a local file are skipped
                    if (it.fileReference.isNullOrEmpty().not()) {
                        return@forEach
                    }
                    // Set again for each missing chapter; no flag is set when every chapter
                    // already has a file.
                    startLoading("${downloadRequest.id}")
                    val data = DownloadAudioRequest(
                        it.order, it.chapter, it.mp3, null, null, it.duration?.toInt(),
                        null, null, null,"${downloadRequest.id}",downloadRequest.slug
                    )
                    withContext(Dispatchers.IO) {
                        seltaNixRepository.downloadAudioUrl(
                            data
                        )
                    }
                }
            } catch (ex: Exception) {
                // Rethrown so the coroutine ends as cancelled; the cancel functions have already
                // cleared the flags.
                if (ex is CancellationException) {
                    throw ex
                }
                // Any other failure ends the loop, so later chapters are not attempted, and clears
                // this book's flag.
                stopLoading("${downloadRequest.id}")
            }
        }
    }
}
