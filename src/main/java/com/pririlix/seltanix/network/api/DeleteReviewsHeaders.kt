/*
 * Prepares headers for deleting reviews, using the authorization held by a reviews request.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ReviewsRequest
import io.ktor.http.HeadersBuilder

class DeleteReviewsHeaders(private val reviewsRequest: ReviewsRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        // A null authorization skips this header entirely rather than sending an empty value.
        reviewsRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
