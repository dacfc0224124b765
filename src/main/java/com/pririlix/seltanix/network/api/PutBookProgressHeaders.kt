/*
 * Header builder for the put form of book progress, identical in content to the post one: charset,
 * then X-Authorization when present.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.BookProgressRequest
import io.ktor.http.HeadersBuilder

internal class PutBookProgressHeaders(private val bookProgressRequest: BookProgressRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        bookProgressRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
