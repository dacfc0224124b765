/*
 * Builds absolute endpoint URLs by putting the base URL from the injected PlatformManager in front
 * of fixed path constants. Every builder calls getBaseUrl again each time it runs, rather than
 * keeping a value from construction. Builders that take an id or slug append it as given, either
 * as the final path segment or as the value of a query parameter that the constant already opens.
 * No URL encoding or validation happens here. The class keeps no state apart from the injected
 * manager.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.utils.PlatformManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SeltaNixApi : KoinComponent {
    /**
     * Koin's inject resolves this lazily on first access, so a PlatformManager must be registered
     * before any URL builder runs.
     */
    private val platformManager: PlatformManager by inject()

    /**
     * Every path starts with a slash and is joined straight after the base URL, so a base that
     * already ends in a slash would produce a double slash.
     */
    companion object {
        const val LOGIN_API = "/mobile/v3/members/signin"
        const val REFRESH_TOKEN = "/v3/members/refreshToken"
        const val FORGOT_PASSWORD = "/v1/members/forgotpassword"
        const val SHOP = "/v4/books/shop/monthly-books"
        const val GENRES = "/v3/books/shop/monthly-books/genres"
        const val BASKET = "/nbi/proxy/carts/shopmulticart"
        const val BASKET_ADD = "/nbi/proxy/carts/shopmulticart/add"
        const val BASKET_REMOVE = "/nbi/proxy/carts/shopmulticart/remove"
        const val PAYMENT_SESSION = "/proxy/v2/carts/shopmulticart/checkout"
        const val REVIEWS = "/reviews/"
        const val POST_REVIEWS = "/v2/reviews/"
        const val REACTIONS = "/reactions"
        const val REPORT = "/inappropriateVotes"
        // Ends with an open slug= query parameter, and getMonthlyBookDetail appends the slug as
        // its value.
        const val BOOK_DETAILS = "/v1/proxy/books/monthly-books/details?slug="
        const val MEMBER_PROFILE = "/v4/members/profile"
        const val BOOK_PURCHASED = "/v3/books/shop/purchased"
        const val RELATED_SHOP_BOOKS = "/books/relatedShopBooks"
        const val BOOK_CATEGORY = "/v2/proxy/books/monthly-books?category="
        const val PROGRESS = "/book/progress"
        const val BOOK_EPUB_DOWNLOAD = "/mobile/books/ebooks/download/"
        const val BOOK_AUDIO_DOWNLOAD = "/mobile/books/audiobooks/download/"
        const val BOOK_DETAILS_SHOP = "/proxy/books/shop/details?slug="
        const val EXTRA_CATEGORY = "/v3/books/extraCategory/subscription"
        const val EMAIL_SETTINGS = "/nbi/member/newsletteroptions"
    }

    fun postLogin() = "${platformManager.getBaseUrl()}$LOGIN_API"
    fun postRefreshToken() = "${platformManager.getBaseUrl()}$REFRESH_TOKEN"
    fun postForgotPassword() = "${platformManager.getBaseUrl()}$FORGOT_PASSWORD"
    fun getRelatedBooks() = "${platformManager.getBaseUrl()}$RELATED_SHOP_BOOKS"
    fun getExtraCategory() = "${platformManager.getBaseUrl()}$EXTRA_CATEGORY"
    fun getEmailSettings() = "${platformManager.getBaseUrl()}$EMAIL_SETTINGS"
    fun getShopBooks() = "${platformManager.getBaseUrl()}$SHOP"
    fun getShopGenres() = "${platformManager.getBaseUrl()}$GENRES"
    fun getBasket() = "${platformManager.getBaseUrl()}$BASKET"
    fun addBasket() = "${platformManager.getBaseUrl()}$BASKET_ADD"
    fun removeBasket() = "${platformManager.getBaseUrl()}$BASKET_REMOVE"
    fun postPaymentSession() = "${platformManager.getBaseUrl()}$PAYMENT_SESSION"
    fun getReviews() = "${platformManager.getBaseUrl()}$REVIEWS"
    fun postReviews() = "${platformManager.getBaseUrl()}$POST_REVIEWS"
    /**
     * REVIEWS ends in a slash, so an id of 42 gives the base followed by /reviews/42.
     */
    fun deleteReviews(id: String) = "${platformManager.getBaseUrl()}$REVIEWS$id"
    fun postReviewReaction(id: String) = "${platformManager.getBaseUrl()}$REVIEWS$id$REACTIONS"
    /**
     * Returns exactly the same URL as postReviewReaction.
     */
    fun deleteReviewReaction(id: String) = "${platformManager.getBaseUrl()}$REVIEWS$id$REACTIONS"
    fun postReviewReport(id: String) = "${platformManager.getBaseUrl()}$REVIEWS$id$REPORT"
    fun getMonthlyBookDetail(slug: String) = "${platformManager.getBaseUrl()}$BOOK_DETAILS$slug"
    fun getShopBookDetail(slug: String) = "${platformManager.getBaseUrl()}$BOOK_DETAILS_SHOP$slug"
    fun getProfile() = "${platformManager.getBaseUrl()}$MEMBER_PROFILE"
    fun getBooksPurchased() = "${platformManager.getBaseUrl()}$BOOK_PURCHASED"
    /**
     * The id becomes the value of the open category= parameter, so id 7 gives the base followed by
     * /v2/proxy/books/monthly-books?category=7.
     */
    fun getMonthlyBookCategory(id: String) = "${platformManager.getBaseUrl()}$BOOK_CATEGORY$id"
    fun progressTracker() = "${platformManager.getBaseUrl()}$PROGRESS"
    /**
     * Both download paths end in a slash, so the id becomes the last path segment.
     */
    fun getEBookDownload(id: String) = "${platformManager.getBaseUrl()}$BOOK_EPUB_DOWNLOAD$id"
    fun getAudioBookDownload(id: String) = "${platformManager.getBaseUrl()}$BOOK_AUDIO_DOWNLOAD$id"
}
