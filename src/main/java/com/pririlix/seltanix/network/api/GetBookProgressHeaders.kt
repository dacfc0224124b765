/*
 * Sets headers for a book-progress fetch from its request.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.BookProgressRequest
import io.ktor.http.HeadersBuilder

class GetBookProgressHeaders(private val bookProgressRequest: BookProgressRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        // append adds an entry rather than replacing one, so invoking twice on one builder
        // duplicates the headers.
        headers.append("charset", "utf-8")
        bookProgressRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
