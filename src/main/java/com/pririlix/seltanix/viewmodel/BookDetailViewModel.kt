/*
 * Backs a book detail screen. Each public action launches a coroutine on mainDispatcher, awaits
 * one SeltaNixRepository call and writes the returned Response into its own MutableStateFlow,
 * which the UI reads through a StateFlow alias. The two fetch-if-needed entry points share the
 * hasFetchedDetail guard and drive isLoading around the detail request. downloadEpubUrl keeps its
 * Job so that cancelAllDownloads can cancel it, together with BookViewModel.stopLoading. The date
 * helpers format and compare "dd/MM/yyyy HH:mm:ss" strings, and createAudioBook turns a detail
 * response into a local AudioBook row.
 */
package com.pririlix.seltanix.viewmodel

import androidx.compose.foundation.lazy.LazyListState

import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.AudioBookRequest
import com.pririlix.seltanix.network.model.AudioBookResponse
import com.pririlix.seltanix.network.model.BasketRequest
import com.pririlix.seltanix.network.model.BasketResponse
import com.pririlix.seltanix.network.model.DownloadRequest
import com.pririlix.seltanix.network.model.EBookRequest
import com.pririlix.seltanix.network.model.EBookResponse
import com.pririlix.seltanix.network.model.MonthlyBookDetailRequest
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.network.model.RelatedBooksRequest
import com.pririlix.seltanix.network.model.RelatedBooksResponse
import com.pririlix.seltanix.network.model.ReviewsRequest
import com.pririlix.seltanix.network.model.ReviewsResponse

import rennolin.AudioBook

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Every launch builds a fresh CoroutineScope on mainDispatcher with no parent job, so nothing in
 * this class cancels those coroutines except the one held in downloadJob.
 */
class BookDetailViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val bookViewModel: BookViewModel,
    private val sessionManager: SessionManager,
    private val databaseRepository: DatabaseRepository,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    /**
     * Holds only the latest downloadEpubUrl job, because each call overwrites it. After two
     * overlapping downloads, cancelAllDownloads cancels only the second.
     */
    private var downloadJob: Job? = null
    /**
     * Set to true right after the requests are launched, not when they finish, so a repeat call
     * made while they are still pending does nothing. The caller must set it back to false to
     * allow another fetch.
     */
    var hasFetchedDetail = false
    var isOfflineDownload = false
    /**
     * Starts as null, which means no request has completed yet. The same holds for every result
     * flow below.
     */
    val audioBook = MutableStateFlow<Response<AudioBookResponse>?>(null)
    val audioBookObserver: StateFlow<Response<AudioBookResponse>?> = audioBook

    /**
     * Filled by the same repository call as audioBook, but kept in a separate flow so that an
     * update request never overwrites the first download result.
     */
    val audioBookUpdate = MutableStateFlow<Response<AudioBookResponse>?>(null)
    val audioBookUpdateObserver: StateFlow<Response<AudioBookResponse>?> = audioBookUpdate

    val eBook = MutableStateFlow<Response<EBookResponse>?>(null)
    val eBookObserver: StateFlow<Response<EBookResponse>?> = eBook

    private val _bookDetail = MutableStateFlow<Response<MonthlyBookDetailResponse>?>(null)
    val bookDetailObserver: StateFlow<Response<MonthlyBookDetailResponse>?> = _bookDetail

    private val _relatedBooks = MutableStateFlow<Response<RelatedBooksResponse>?>(null)
    val relatedBooksObserver: StateFlow<Response<RelatedBooksResponse>?> = _relatedBooks

    private val _reviews = MutableStateFlow<Response<ReviewsResponse>?>(null)
    val reviewsObserver: StateFlow<Response<ReviewsResponse>?> = _reviews

    private val _postReviews = MutableStateFlow<Response<ReviewsResponse>?>(null)
    val postReviewsObserver: StateFlow<Response<ReviewsResponse>?> = _postReviews

    val _addBasket = MutableStateFlow<Response<BasketResponse>?>(null)
    val addBasketObserver: StateFlow<Response<BasketResponse>?> = _addBasket

    private val _postReviewReaction = MutableStateFlow<Response<Int>?>(null)
    val postReviewReactionObserver: StateFlow<Response<Int>?> = _postReviewReaction

    val postReviewReport = MutableStateFlow<Response<Int>?>(null)
    val postReviewReportObserver: StateFlow<Response<Int>?> = postReviewReport

    private val _deleteReviews = MutableStateFlow<Response<Int>?>(null)
    val deleteReviewsObserver: StateFlow<Response<Int>?> = _deleteReviews

    private val _deleteReviewReaction = MutableStateFlow<Response<Int>?>(null)
    val deleteReviewReactionObserver: StateFlow<Response<Int>?> = _deleteReviewReaction

    /**
     * Starts as true so the screen shows loading before the first detail request has even been
     * launched.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> get() = _isLoading

    var bookSlug: String = ""
    var bookUid: String = ""

    /**
     * Kept here so the scroll position lasts as long as this object, not as long as a single
     * composition.
     */
    val listState = LazyListState()

    /**
     * This shares hasFetchedDetail with fetchShopDetailIfNeeded, so whichever runs first blocks
     * the other until the flag is reset.
     */
    fun fetchDetailIfNeeded(request: MonthlyBookDetailRequest, relatedRequest: RelatedBooksRequest) {
        if (!hasFetchedDetail) {
            getMonthlyBookDetail(request)
            getRelatedBooks(relatedRequest)
            hasFetchedDetail = true
        }
    }

    /**
     * Same guard as fetchDetailIfNeeded, but the detail comes from the shop endpoint and is
     * written into the same _bookDetail flow.
     */
    fun fetchShopDetailIfNeeded(request: MonthlyBookDetailRequest, relatedRequest: RelatedBooksRequest) {
        if (!hasFetchedDetail) {
            getShopBookDetail(request)
            getRelatedBooks(relatedRequest)
            hasFetchedDetail = true
        }
    }

    fun getAudioBookDownload(audioBookRequest: AudioBookRequest) {
        CoroutineScope(mainDispatcher).launch {
            audioBook.value = seltaNixRepository.getAudioBookDownload(audioBookRequest)
        }
    }

    /**
     * This calls the same repository method as getAudioBookDownload. Only the target flow differs.
     */
    fun getAudioBookUpdate(audioBookRequest: AudioBookRequest) {
        CoroutineScope(mainDispatcher).launch {
            audioBookUpdate.value = seltaNixRepository.getAudioBookDownload(audioBookRequest)
        }
    }

    fun getEBookDownload(eBookRequest: EBookRequest) {
        CoroutineScope(mainDispatcher).launch {
            eBook.value = seltaNixRepository.getEBookDownload(eBookRequest)
        }
    }

    /**
     * Stops the loading state for itemId in BookViewModel, then cancels the most recent epub
     * download job, if there is one.
     */
    fun cancelAllDownloads(itemId: String) {
        bookViewModel.stopLoading(itemId)
        downloadJob?.cancel()
    }

    /**
     * The progress callback is passed straight to the repository, and no result is stored.
     * Completion can be seen only through onProgressUpdate or by whatever the repository does.
     */
    fun downloadEpubUrl(downloadRequest: DownloadRequest, onProgressUpdate: (Float) -> Unit) {
        downloadJob = CoroutineScope(mainDispatcher).launch {
            seltaNixRepository.downloadEpubUrl(downloadRequest, onProgressUpdate )
        }
    }

    /**
     * Sets isLoading to true before launching and back to false after the result is stored. If two
     * calls overlap, the first to finish clears isLoading while the other is still pending, and
     * the last to finish wins _bookDetail.
     */
    fun getMonthlyBookDetail(monthlyBookDetailRequest: MonthlyBookDetailRequest) {
        _isLoading.value = true
        CoroutineScope(mainDispatcher).launch {
            _bookDetail.value = seltaNixRepository.getMonthlyBookDetail(monthlyBookDetailRequest)
            _isLoading.value = false
        }
    }

    fun getShopBookDetail(monthlyBookDetailRequest: MonthlyBookDetailRequest) {
        _isLoading.value = true
        CoroutineScope(mainDispatcher).launch {
            _bookDetail.value = seltaNixRepository.getShopBookDetail(monthlyBookDetailRequest)
            _isLoading.value = false
        }
    }

    fun getRelatedBooks(relatedBooksRequest: RelatedBooksRequest) {
        CoroutineScope(mainDispatcher).launch {
            _relatedBooks.value = seltaNixRepository.getRelatedBooks(relatedBooksRequest)
        }
    }

    fun addBasket(basketRequest: BasketRequest) {
        CoroutineScope(mainDispatcher).launch {
            _addBasket.value = seltaNixRepository.addBasket(basketRequest)
        }
    }

    fun postReviews(reviewsRequest: ReviewsRequest) {
        CoroutineScope(mainDispatcher).launch {
            _postReviews.value = seltaNixRepository.postReviews(reviewsRequest)
        }
    }

    /**
     * The method and the public flow share the name postReviewReport. Inside the launch,
     * postReviewReport.value refers to the property.
     */
    fun postReviewReport(reviewsRequest: ReviewsRequest) {
        CoroutineScope(mainDispatcher).launch {
            postReviewReport.value = seltaNixRepository.postReviewReport(reviewsRequest)
        }
    }

    fun postReviewReaction(reviewsRequest: ReviewsRequest) {
        CoroutineScope(mainDispatcher).launch {
            _postReviewReaction.value = seltaNixRepository.postReviewReaction(reviewsRequest)
        }
    }

    fun deleteReviewReaction(reviewsRequest: ReviewsRequest) {
        CoroutineScope(mainDispatcher).launch {
            _deleteReviewReaction.value = seltaNixRepository.deleteReviewReaction(reviewsRequest)
        }
    }

    fun deleteReviews(reviewsRequest: ReviewsRequest) {
        CoroutineScope(mainDispatcher).launch {
            _deleteReviews.value = seltaNixRepository.deleteReviews(reviewsRequest)
        }
    }

    fun getReviews(reviewsRequest: ReviewsRequest) {
        CoroutineScope(mainDispatcher).launch {
            _reviews.value = seltaNixRepository.getReviews(reviewsRequest)
        }
    }

    // Expects "dd/MM/yyyy HH:mm:ss"; returns null if the string can't be parsed.
    fun parseDateTime(dateTimeString: String): LocalDateTime? {
        // Trace for "05/03/2024 14:07:09": splitting on a space gives the date and the time, then
        // "/" gives day 5, month 3, year 2024, and ":" gives 14, 7, 9. A double space or a missing
        // seconds field fails one of the size checks.
        try {
            val parts = dateTimeString.split(" ")
            if (parts.size != 2) throw IllegalArgumentException("Invalid date-time format")

            val datePart = parts[0]
            val timePart = parts[1]

            val dateParts = datePart.split("/")
            val timeParts = timePart.split(":")

            if (dateParts.size != 3 || timeParts.size != 3) {
                throw IllegalArgumentException("Invalid date or time format")
            }

            val day = dateParts[0].toInt()
            val month = dateParts[1].toInt()
            val year = dateParts[2].toInt()

            val hour = timeParts[0].toInt()
            val minute = timeParts[1].toInt()
            val second = timeParts[2].toInt()

            // The constructor checks the ranges, so values like month 13 or hour 25 throw here.
            // The catch then turns them into null, just like a non-numeric part.
            return LocalDateTime(year, month, day, hour, minute, second)
        } catch (e: Exception) {
            println("Error parsing date time: ${e.message}")
            return null
        }
    }

    /**
     * Returns a negative, zero or positive value, as LocalDateTime.compareTo does, or null if
     * either string fails to parse. The strings are parsed first because they are day-first: as
     * plain text, "02/01/2024" would sort after "01/02/2024" even though it is the earlier date.
     */
    fun compareDateTimes(dateTime1: String, dateTime2: String): Int? {
        val localDateTime1 = parseDateTime(dateTime1)
        val localDateTime2 = parseDateTime(dateTime2)

        return if (localDateTime1 != null && localDateTime2 != null) {
            localDateTime1.compareTo(localDateTime2)
        } else {
            null
        }
    }

    /**
     * Builds the same day-first format that parseDateTime accepts, so its output can be passed to
     * compareDateTimes. For example, 9 March 2024 at 07:05:03 UTC gives "09/03/2024 07:05:03". The
     * year is not padded.
     */
    fun getCurrentDateTimeInUTC(): String {
        return try {
            val instant = Clock.System.now()
            val localDateTime = instant.toLocalDateTime(TimeZone.UTC)

            val day = localDateTime.dayOfMonth.toString().padStart(2, '0')
            val month = localDateTime.monthNumber.toString().padStart(2, '0')
            val year = localDateTime.year.toString()
            val hour = localDateTime.hour.toString().padStart(2, '0')
            val minute = localDateTime.minute.toString().padStart(2, '0')
            val second = localDateTime.second.toString().padStart(2, '0')

            "$day/$month/$year $hour:$minute:$second"
        } catch (e: Exception) {
            println("Error getting current UTC date-time: ${e.message}")
            "Invalid Date-Time"
        }
    }

    /**
     * userId comes from sessionManager.email.toString(), so a null email is stored as the text
     * "null". The row is built only from the response, the session and fixed defaults, and nothing
     * is read back from the database.
     */
    fun createAudioBook(response: MonthlyBookDetailResponse) {
        // When genres is null or empty, getOrNull(0).toString() stores the text "null". The same
        // applies to downloadId when no audio book download is present. A missing file size becomes
        // 0. Progress and flags start at 0, and timeStamp and expiryDate stay empty.
        val audioBook = AudioBook(
            id = response.id.toString(),
            cover = response.cover,
            title = response.title,
            author = response.author?.name,
            genres = response.genres?.getOrNull(0).toString(),
            slug = response.slug,
            isOffline = 0,
            chapterPosition = 0,
            durationPosition = 0,
            userId = sessionManager.email.toString(),
            timeStamp = "",
            fileSize = response.download?.audioBook?.fileSize?.toLong() ?: 0,
            downloadId = response.download?.audioBook?.id.toString(),
            expiryDate = "",
        )
        // Any failure from the insert is printed and swallowed. The caller is never told whether
        // the row was written.
        try {
            databaseRepository.booksQueries.insertFullAudioBook(audioBook)
        } catch (e: Exception) {
            println(e.toString())
        }
    }

}
