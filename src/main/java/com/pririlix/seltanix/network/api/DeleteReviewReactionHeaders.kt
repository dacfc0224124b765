/*
 * Calling an instance with a HeadersBuilder appends charset, plus X-Authorization from the reviews
 * request unless that value is null.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ReviewsRequest
import io.ktor.http.HeadersBuilder

class DeleteReviewReactionHeaders(private val reviewsRequest: ReviewsRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        reviewsRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
