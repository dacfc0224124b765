/*
 * Fills a Ktor header builder for a book progress request: charset always, and X-Authorization
 * only when the BookProgressRequest carries a value.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.BookProgressRequest
import io.ktor.http.HeadersBuilder

internal class PostBookProgressHeaders(private val bookProgressRequest: BookProgressRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        bookProgressRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
