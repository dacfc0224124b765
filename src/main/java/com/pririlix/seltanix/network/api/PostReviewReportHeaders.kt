/*
 * Same header shape as the other review header builders: charset always, then X-Authorization from
 * the ReviewsRequest unless it is null.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ReviewsRequest
import io.ktor.http.HeadersBuilder

internal class PostReviewReportHeaders(private val reviewsRequest: ReviewsRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        reviewsRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
