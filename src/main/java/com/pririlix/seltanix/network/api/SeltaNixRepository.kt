/*
 * Sends the app's HTTP calls to the book service and returns their replies as Response values; it
 * also downloads audio chapters and EPUB files to local storage and records them in the book
 * database. Each endpoint method builds a Ktor request from an address given by seltaNixApi, a
 * bearer header taken from its request object and, where needed, a JSON body or query form. It
 * then hands the call to a wrapper inherited from BaseRepository. Only the two download methods
 * use the database and the view models: downloadAudioUrl passes failures on to its caller, while
 * downloadEpubUrl catches and prints them. The session supplies the user id and email used in file
 * names, row ids and review bodies.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.audioplayer.PlayerStates
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.BaseRepository
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.AudioBookRequest
import com.pririlix.seltanix.network.model.AudioBookResponse
import com.pririlix.seltanix.network.model.BasketRequest
import com.pririlix.seltanix.network.model.BasketResponse
import com.pririlix.seltanix.network.model.BookProgressPostResponse
import com.pririlix.seltanix.network.model.BookProgressRequest
import com.pririlix.seltanix.network.model.BookProgressResponse
import com.pririlix.seltanix.network.model.DownloadAudioRequest
import com.pririlix.seltanix.network.model.DownloadRequest
import com.pririlix.seltanix.network.model.EBookRequest
import com.pririlix.seltanix.network.model.EBookResponse
import com.pririlix.seltanix.network.model.EmailSettingsRequest
import com.pririlix.seltanix.network.model.EmailSettingsResponse
import com.pririlix.seltanix.network.model.ExtraBooksRequest
import com.pririlix.seltanix.network.model.ExtraBooksResponse
import com.pririlix.seltanix.network.model.ForgotPasswordRequest
import com.pririlix.seltanix.network.model.LoginRequest
import com.pririlix.seltanix.network.model.LoginResponse
import com.pririlix.seltanix.network.model.MonthlyBookDetailRequest
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.network.model.MonthlyBookDetailShop
import com.pririlix.seltanix.network.model.MonthlyBookGenresRequest
import com.pririlix.seltanix.network.model.MonthlyBookGenresResponse
import com.pririlix.seltanix.network.model.MonthlyBookRequest
import com.pririlix.seltanix.network.model.MonthlyBookResponse
import com.pririlix.seltanix.network.model.PaymentRequest
import com.pririlix.seltanix.network.model.PaymentResponse
import com.pririlix.seltanix.network.model.ProfileRequest
import com.pririlix.seltanix.network.model.ProfileResponse
import com.pririlix.seltanix.network.model.PurchasedBooksRequest
import com.pririlix.seltanix.network.model.PurchasedBooksResponse
import com.pririlix.seltanix.network.model.RefreshRequest
import com.pririlix.seltanix.network.model.RefreshTokenRequest
import com.pririlix.seltanix.network.model.RefreshTokenResponse
import com.pririlix.seltanix.network.model.RelatedBooksRequest
import com.pririlix.seltanix.network.model.RelatedBooksResponse
import com.pririlix.seltanix.network.model.ReviewsRequest
import com.pririlix.seltanix.network.model.ReviewsResponse
import com.pririlix.seltanix.getPlatformName
import com.pririlix.seltanix.saveFileEpubToDownloads
import com.pririlix.seltanix.saveFileFromStream
import com.pririlix.seltanix.saveFileToDownloads
import com.pririlix.seltanix.showNotification
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import rennolin.EBook

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.delete
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Wraps each endpoint of SeltaNixApi in processResponse or processHttpResponseCode. Each call
 * takes its bearer token from its request object, not from the session. The injected members are
 * resolved lazily through Koin on first use.
 */
class SeltaNixRepository : BaseRepository(), KoinComponent {
    /**
     * Gives the address for each call as a value passed straight to the client's get, post, put or
     * delete; the client sends the request, not this object.
     */
    private val seltaNixApi: SeltaNixApi by inject()
    /**
     * Read only for userUid and email: the review body, audio file names, EPUB row ids and the
     * EPUB owner. No token is taken from here.
     */
    private val sessionManager: SessionManager by inject()
    private val httpClient: HttpClient by inject()
    /**
     * Used only by the two download methods, to store a chapter's file reference or insert a whole
     * EBook row.
     */
    private val databaseRepository: DatabaseRepository by inject()
    /**
     * Used only by downloadAudioUrl, to end the loading state of the book whose chapter was saved.
     */
    private val bookViewModel: BookViewModel by inject()
    /**
     * Used only by downloadAudioUrl, to read the player state and reload the current book's
     * chapters.
     */
    private val sharedViewModel: SharedViewModel by inject()
    /**
     * The body is a new LoginRequest holding only email and password, so nothing else set on the
     * caller's object is sent. The reply is parsed as LoginResponse inside processResponse.
     */
    suspend fun postLogin(loginRequest: LoginRequest): Response<LoginResponse> {
        return processResponse(
            networkCall = {
                httpClient.post(seltaNixApi.postLogin()) {
                    header(HttpHeaders.ContentType, ContentType.Application.Json)
                    headers {
                        append(HttpHeaders.Accept, "application/json")
                    }
                    contentType(ContentType.Application.Json)
                    setBody(
                        LoginRequest(
                            email = loginRequest.email,
                            password = loginRequest.password
                        )
                    )
                }.body<LoginResponse>()
            }, isAuth = true
        )
    }

    /**
     * The same token goes out twice: as the bearer header and as refreshToken in the JSON body.
     */
    suspend fun postRefreshToken(refreshRequest: RefreshRequest): Response<RefreshTokenResponse> {
        return processResponse(
            networkCall = {
                httpClient.post(seltaNixApi.postRefreshToken()) {
                    headers {
                        append(HttpHeaders.Authorization, "Bearer ${refreshRequest.token}")
                    }
                    contentType(ContentType.Application.Json)
                    setBody(
                        RefreshTokenRequest(
                            refreshToken = refreshRequest.token
                        )
                    )
                }.body<RefreshTokenResponse>()
            }, isAuth = true
        )
    }

    /**
     * The reply body is read as a raw String rather than a model, so whatever text the server
     * returns becomes the Response value.
     */
    suspend fun postForgotPassword(forgotPasswordRequest: ForgotPasswordRequest): Response<String> {
        return processResponse(
            networkCall = {
                httpClient.post(seltaNixApi.postForgotPassword()) {
                    header(HttpHeaders.ContentType, ContentType.Application.Json)
                    headers {
                        append(HttpHeaders.Accept, "application/json")
                    }
                    contentType(ContentType.Application.Json)
                    setBody(ForgotPasswordRequest(email = forgotPasswordRequest.email))
                }.body<String>()
            }, isAuth = true
        )
    }

    /**
     * A plain GET with no body; the token comes from profileRequest.authorization.
     */
    suspend fun getProfile(profileRequest: ProfileRequest): Response<ProfileResponse> {
        return processResponse(
            networkCall = {
                httpClient.get(seltaNixApi.getProfile()) {
                    headers {
                        append(HttpHeaders.Authorization, "Bearer ${profileRequest.authorization}")
                    }
                    contentType(ContentType.Application.Json)
                }.body<ProfileResponse>()
            }, isAuth = true
        )
    }

    /**
     * Filter fields are not put in a JSON body. GetBooksPurchasedQueryParameters is built from
     * this request builder (this@get) and the request, and is then called on the formData builder.
     */
    suspend fun getBooksPurchased(purchasedBooksRequest: PurchasedBooksRequest): Response<PurchasedBooksResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getBooksPurchased()) {
                formData {
                    GetBooksPurchasedQueryParameters(this@get, purchasedBooksRequest)(this)
                }
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${purchasedBooksRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<PurchasedBooksResponse>()
        }, isAuth = true)
    }

    /**
     * One of three methods on the progressTracker() address, told apart by verb: this GET sends
     * the request through GetBookProgressQueryParameters and reads a BookProgressResponse.
     */
    suspend fun getBookProgress(bookProgressRequest: BookProgressRequest): Response<BookProgressResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.progressTracker()) {
                formData {
                    GetBookProgressQueryParameters(this@get, bookProgressRequest)(this)
                }
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${bookProgressRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<BookProgressResponse>()
        }, isAuth = true)
    }

    /**
     * POST to the same address as getBookProgress, but with bookProgressRequest.body as JSON; its
     * reply is parsed as BookProgressPostResponse, not BookProgressResponse.
     */
    suspend fun postBookProgress(bookProgressRequest: BookProgressRequest): Response<BookProgressPostResponse> {
        return processResponse(networkCall = {
            httpClient.post(seltaNixApi.progressTracker()) {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${bookProgressRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                setBody(bookProgressRequest.body)
            }.body<BookProgressPostResponse>()
        }, isAuth = true)
    }

    /**
     * PUT with the same body as postBookProgress; the reply uses the BookProgressResponse shape
     * that the GET also reads.
     */
    suspend fun putBookProgress(bookProgressRequest: BookProgressRequest): Response<BookProgressResponse> {
        return processResponse(networkCall = {
            httpClient.put(seltaNixApi.progressTracker()) {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${bookProgressRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                setBody(bookProgressRequest.body)
            }.body<BookProgressResponse>()
        }, isAuth = true)
    }

    /**
     * Reads the basket with only a bearer header; add and remove below return the same
     * BasketResponse type.
     */
    suspend fun getBasket(basketRequest: BasketRequest): Response<BasketResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getBasket()) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${basketRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<BasketResponse>()
        }, isAuth = true)
    }

    /**
     * Adding and removing both use PUT with basketRequest.body. Only the address from seltaNixApi
     * tells the two actions apart.
     */
    suspend fun addBasket(basketRequest: BasketRequest): Response<BasketResponse> {
        return processResponse(networkCall = {
            httpClient.put(seltaNixApi.addBasket()) {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${basketRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                setBody(basketRequest.body)
            }.body<BasketResponse>()
        }, isAuth = true)
    }


    /**
     * Same as addBasket except for the removeBasket() address.
     */
    suspend fun removeBasket(basketRequest: BasketRequest): Response<BasketResponse> {
        return processResponse(networkCall = {
            httpClient.put(seltaNixApi.removeBasket()) {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${basketRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                setBody(basketRequest.body)
            }.body<BasketResponse>()
        }, isAuth = true)
    }

    /**
     * Query fields go through RelatedBooksQueryParameters in the same way as in getBooksPurchased.
     */
    suspend fun getRelatedBooks(relatedBooksRequest: RelatedBooksRequest): Response<RelatedBooksResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getRelatedBooks()) {
                formData {
                    RelatedBooksQueryParameters(this@get, relatedBooksRequest)(this)
                }
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${relatedBooksRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<RelatedBooksResponse>()
        }, isAuth = true)
    }

    /**
     * The reply is a JSON array, parsed straight into a List of ExtraBooksResponse.
     */
    suspend fun getExtraCategory(extraBooksRequest: ExtraBooksRequest): Response<List<ExtraBooksResponse>> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getExtraCategory()) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${extraBooksRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<List<ExtraBooksResponse>>()
        }, isAuth = true)
    }


    /**
     * Reads the email settings as a list; putEmailSettings writes to the same address.
     */
    suspend fun getEmailSettings(emailSettingsRequest: EmailSettingsRequest): Response<List<EmailSettingsResponse>> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getEmailSettings()) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${emailSettingsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<List<EmailSettingsResponse>>()
        }, isAuth = true)
    }


    /**
     * A PUT to the address from getEmailSettings(), sending emailSettingsRequest.body and reading
     * back the full list of settings.
     */
    suspend fun putEmailSettings(emailSettingsRequest: EmailSettingsRequest): Response<List<EmailSettingsResponse>> {
        return processResponse(networkCall = {
            httpClient.put(seltaNixApi.getEmailSettings()) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${emailSettingsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                setBody(emailSettingsRequest.body)
            }.body<List<EmailSettingsResponse>>()
        }, isAuth = true)
    }

    /**
     * The category id is used twice: in the address and to overwrite categoryId on each parsed
     * book. For example, asking for category 7 gives a list where every item has categoryId 7,
     * whatever the server put there. The copy runs inside processResponse, so the wrapper receives
     * the tagged list.
     */
    suspend fun getMonthlyBooks(monthlyBookRequest: MonthlyBookRequest): Response<List<MonthlyBookResponse>> {
        return processResponse(networkCall = {
            val response =
                httpClient.get(seltaNixApi.getMonthlyBookCategory(monthlyBookRequest.categoryId)) {
                    headers {
                        append(HttpHeaders.Authorization, "Bearer ${monthlyBookRequest.authorization}")
                    }
                    contentType(ContentType.Application.Json)
                }.body<List<MonthlyBookResponse>>()
            // Tag every book with the category it was requested for
            return@processResponse response.map { it.copy(categoryId = monthlyBookRequest.categoryId) }
        }, isAuth = true)

    }

    /**
     * The book is picked by slug in the address; getShopBookDetail takes the same request and
     * reply types but uses a different address.
     */
    suspend fun getMonthlyBookDetail(monthlyBookDetailRequest: MonthlyBookDetailRequest): Response<MonthlyBookDetailResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getMonthlyBookDetail(monthlyBookDetailRequest.slug)) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${monthlyBookDetailRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<MonthlyBookDetailResponse>()
        }, isAuth = true)

    }

    /**
     * Same shape as getMonthlyBookDetail, with the slug passed to getShopBookDetail() instead.
     */
    suspend fun getShopBookDetail(monthlyBookDetailRequest: MonthlyBookDetailRequest): Response<MonthlyBookDetailResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getShopBookDetail(monthlyBookDetailRequest.slug)) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${monthlyBookDetailRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<MonthlyBookDetailResponse>()
        }, isAuth = true)

    }

    /**
     * Listing reviews sends its filters through ReviewsQueryParameters, as the other query GETs
     * do.
     */
    suspend fun getReviews(reviewsRequest: ReviewsRequest): Response<ReviewsResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getReviews()) {
                formData {
                    ReviewsQueryParameters(this@get, reviewsRequest)(this)
                }
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${reviewsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<ReviewsResponse>()
        }, isAuth = true)
    }

    /**
     * Wrapped in processHttpResponseCode rather than processResponse, so the result is a
     * Response<Int> instead of a parsed model. The review is named in the address by
     * reviewUid.toString(), so a null uid becomes the text null there.
     */
    suspend fun deleteReviews(reviewsRequest: ReviewsRequest): Response<Int> {
        return processHttpResponseCode(networkCall = {
            httpClient.delete(seltaNixApi.deleteReviews(reviewsRequest.reviewUid.toString())) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${reviewsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<HttpResponse>()
        })
    }

    /**
     * Same pattern as deleteReviews, against the reaction address for the review.
     */
    suspend fun deleteReviewReaction(reviewsRequest: ReviewsRequest): Response<Int> {
        return processHttpResponseCode(networkCall = {
            httpClient.delete(seltaNixApi.deleteReviewReaction(reviewsRequest.reviewUid.toString())) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${reviewsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<HttpResponse>()
        })
    }

    /**
     * The body is rebuilt with only book, rating and text fields, and userUid is taken from the
     * session rather than from the caller. Fields not named here, such as reviewUid, reportText
     * and the token, take their constructor defaults. The token travels only in the header.
     */
    suspend fun postReviews(reviewsRequest: ReviewsRequest): Response<ReviewsResponse> {
        return processResponse(networkCall = {
            httpClient.post(seltaNixApi.postReviews()) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${reviewsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                setBody(
                    ReviewsRequest(
                        bookSlug = reviewsRequest.bookSlug,
                        bookUid = reviewsRequest.bookUid,
                        rating = reviewsRequest.rating,
                        reviewDescription = reviewsRequest.reviewDescription,
                        reviewTitle = reviewsRequest.reviewTitle,
                        userUid = sessionManager.userUid
                    )
                )
            }.body<ReviewsResponse>()
        }, isAuth = true)
    }

    /**
     * The body is fixed: the JSON string literal "Heart", with quotes, so this call can only set
     * that one reaction whatever the request holds.
     */
    suspend fun postReviewReaction(reviewsRequest: ReviewsRequest): Response<Int> {
        return processHttpResponseCode(networkCall = {
            httpClient.post(seltaNixApi.postReviewReaction(reviewsRequest.reviewUid.toString())) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${reviewsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                setBody("\"Heart\"")
            }.body<HttpResponse>()
        })
    }

    /**
     * JsonPrimitive escapes the text before it is sent. For example, He said "hi" goes out as "He
     * said \"hi\"". A null reportText goes through toString first, so it is sent as the quoted
     * text null.
     */
    suspend fun postReviewReport(reviewsRequest: ReviewsRequest): Response<Int> {
        return processHttpResponseCode(networkCall = {
            httpClient.post(seltaNixApi.postReviewReport(reviewsRequest.reviewUid.toString())) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${reviewsRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
                // Send the report text as an escaped JSON string literal
                setBody(JsonPrimitive(reviewsRequest.reportText.toString()).toString())
            }.body<HttpResponse>()
        })
    }

    /**
     * The payload object is sent as-is as the JSON body; this method builds nothing into it.
     */
    suspend fun postPaymentSession(paymentRequest: PaymentRequest): Response<PaymentResponse> {
        return processResponse(
            networkCall = {
                httpClient.post(seltaNixApi.postPaymentSession()) {
                    headers {
                        append(HttpHeaders.Authorization, "Bearer ${paymentRequest.authorization}")
                    }
                    contentType(ContentType.Application.Json)
                    setBody(paymentRequest.payload)
                }.body<PaymentResponse>()
            },
            isAuth = true
        )
    }

    /**
     * Asks for the audio book's download details by id in the address; the files themselves are
     * fetched by downloadAudioUrl.
     */
    suspend fun getAudioBookDownload(audioBookRequest: AudioBookRequest): Response<AudioBookResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getAudioBookDownload(audioBookRequest.id)) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${audioBookRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<AudioBookResponse>()
        }, isAuth = true)
    }

    /**
     * The e-book counterpart of getAudioBookDownload; the returned data feeds the DownloadRequest
     * that downloadEpubUrl uses.
     */
    suspend fun getEBookDownload(eBookRequest: EBookRequest): Response<EBookResponse> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getEBookDownload(eBookRequest.id)) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${eBookRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<EBookResponse>()
        }, isAuth = true)
    }

    /**
     * Takes a MonthlyBookRequest but reads a MonthlyBookDetailShop. Its filters go through
     * ShopBooksQueryParameters.
     */
    suspend fun getShopBooks(monthlyBookRequest: MonthlyBookRequest): Response<MonthlyBookDetailShop> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getShopBooks()) {
                formData {
                    ShopBooksQueryParameters(this@get, monthlyBookRequest)(this)
                }
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${monthlyBookRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<MonthlyBookDetailShop>()
        }, isAuth = true)
    }

    /**
     * Returns the shop's genres as a list, with only a bearer header.
     */
    suspend fun getShopGenres(monthlyBookGenresRequest: MonthlyBookGenresRequest): Response<List<MonthlyBookGenresResponse>> {
        return processResponse(networkCall = {
            httpClient.get(seltaNixApi.getShopGenres()) {
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${monthlyBookGenresRequest.authorization}")
                }
                contentType(ContentType.Application.Json)
            }.body<List<MonthlyBookGenresResponse>>()
        }, isAuth = true)
    }

    /**
     * Returns nothing. Success shows up only as a changed chapter row and an ended loading state;
     * failure comes back as a thrown exception.
     */
    suspend fun downloadAudioUrl(downloadAudioRequest: DownloadAudioRequest) {

        try {
            // The extension is always .mp3, whatever the source format is.
            val ext = ".mp3"
            // Slug spaces become underscores, then the chapter order and the user id are added, so
            // each user has a separate file per chapter. For example, slug "Dark Night", order 3
            // and user u42 give Dark_Night_3_u42.mp3. A null slug or order shows up as the text
            // null.
            val fileName =
                downloadAudioRequest.slug?.replace(" ", "_") + "_" + downloadAudioRequest.order + "_" + sessionManager.userUid + ext
            // Gets the target path first; saveFileFromStream is then given that same value as both
            // pathName and uri.
            val filePath = saveFileToDownloads(fileName, "audio/mpeg")
            val isChapterSaved = saveFileFromStream(
                downloadAudioRequest,
                pathName = filePath,
                uri = filePath
            )
            // If the stream save returns false, or anything throws, stopLoading is not called here
            // and the chapter's file reference is left unchanged.
            if (isChapterSaved) {
                // On iOS the row keeps only the bare file name; on other platforms it keeps the
                // full filePath from saveFileToDownloads.
                if (getPlatformName() == "iOS") {
                    // The chapter row is found by book id and chapter order, with the order
                    // widened to Long as the query needs. A null order is passed as null.
                    databaseRepository.booksQueries.updateChapterFileRefernce(
                        fileName,
                        downloadAudioRequest.id,
                        downloadAudioRequest.order?.toLong()
                    )
                    // Called only after the row has the new reference, so the book stops showing
                    // as loading once the file can be found.
                    bookViewModel.stopLoading(downloadAudioRequest.id.toString())
                } else {
                    databaseRepository.booksQueries.updateChapterFileRefernce(
                        filePath,
                        downloadAudioRequest.id,
                        downloadAudioRequest.order?.toLong()
                    )
                    // Same ordering as the iOS branch: the database is updated first, then loading
                    // is stopped.
                    bookViewModel.stopLoading(downloadAudioRequest.id.toString())
                }
                // This reloads chapters for the book open in the player, which need not be the
                // book this chapter belongs to. It runs after the new path is stored, on the main
                // thread that the player's controller takes calls on.
                if (sharedViewModel.playerState.playerStates == PlayerStates.STATE_PLAYING) {
                    withContext(Dispatchers.Main) { sharedViewModel.getAudioBookChapters(sharedViewModel.currentBookId) }
                }
            }
        } catch (e: Exception) {
            // Printed and passed on, so the caller stops the book's loading state and the download.
            e.printStackTrace()
            // Passed on unchanged, so no caller sees a silent failure.
            throw e
        }
    }

    /**
     * Fetches the whole EPUB into memory, saves it, records it as an EBook row, then reports
     * completion and shows a notification. Errors are caught here and not passed on, so a failed
     * download returns normally without calling onProgressUpdate(1f).
     */
    suspend fun downloadEpubUrl(
        downloadRequest: DownloadRequest,
        onProgressUpdate: (Float) -> Unit
    ) {
        try {
            // fileUrl is turned into a String, so a null URL becomes the text null. The whole body
            // is buffered as a ByteArray before anything is written to disk.
            val response: ByteArray = httpClient.get(downloadRequest.fileUrl.toString()) {
                // Listen to download progress
                onDownload { bytesSentTotal, contentLength ->
                    // An unknown length (the client gives -1) has no fraction, so nothing is reported.
                    if (contentLength > 0L) {
                        // The fraction of bytes received so far. For example, 512 of 2048 bytes
                        // gives 0.25, logged as 25.0%.
                        val progress = bytesSentTotal.toFloat() / contentLength
                        onProgressUpdate(progress)
                        println("Download progress: ${progress * 100}%")
                    }
                }
            }.body<ByteArray>()  // Get the response as a byte array

            val ext = ".epub"
            // Unlike the audio name, this one has no user id: title "The Hobbit" becomes
            // The_Hobbit.epub, and a null title becomes null.epub.
            val fileName = downloadRequest.title?.replace(" ", "_") + ext
            // The bytes are handed over already in memory, unlike the audio path, which streams
            // into its file.
            val filePath = saveFileEpubToDownloads(fileName, response, "application/epub+zip")
            // lastLocation and timeStamp start empty. The file size is stored as Long
            // and stays null when the request has none.
            val eBook = EBook(
                id = downloadRequest.id + "_" + sessionManager.userUid,
                cover = downloadRequest.cover,
                title = downloadRequest.title,
                author = downloadRequest.author,
                genres = downloadRequest.genres,
                slug = downloadRequest.slug,
                fileReference = filePath,
                lastLocation = "",
                userId = sessionManager.email.toString(),
                timeStamp = "",
                fileSize = downloadRequest.fileSize?.toLong()
            )
            // The row id joins the book id and the user id with an underscore, for example b9_u42,
            // so the same book can be stored once for each user.
            databaseRepository.booksQueries.insertFullEBook(eBook)
            // Completion is reported once the row is stored, as the last progress reports can come out of order.
            onProgressUpdate(1f)
            // Runs only after the insert has succeeded; any exception before this point skips both
            // completion and the notification.
            showNotification(downloadRequest.title.toString(), "download compleet")
        } catch (e: IOException) {
            e.printStackTrace()
            // Only IOExceptions get the extra message line; every other exception is only printed
            // by the next catch.
            handleIOException(e) // Handle specific IOException
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prints the exception message to standard output and nothing more; the download is not
     * retried and the error is not passed on.
     */
    private fun handleIOException(e: IOException) {
        println("An IOException occurred while downloading: ${e.message}")
    }
}
