/*
 * Fills headers for related books requests from the stored request.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.RelatedBooksRequest
import io.ktor.http.HeadersBuilder

class RelatedBooksHeaders(private val relatedBooksRequest: RelatedBooksRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        // With no authorization on the request, only the charset entry is sent.
        relatedBooksRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
