/*
 * Fills a Ktor header builder from a ReviewsRequest: charset first, then X-Authorization, which is
 * skipped when the request has none.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ReviewsRequest
import io.ktor.http.HeadersBuilder

internal class ReviewsHeaders(private val reviewsRequest: ReviewsRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        reviewsRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
