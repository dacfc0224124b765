/*
 * Writes charset and optional X-Authorization headers for a ReviewsRequest; invoke appends rather
 * than sets, so calling it twice duplicates the entries.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ReviewsRequest
import io.ktor.http.HeadersBuilder

internal class PostReviewsHeaders(private val reviewsRequest: ReviewsRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        reviewsRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
