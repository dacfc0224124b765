/*
 * Header builder for extra-books requests; the instance keeps the request so invoke can read its
 * authorization when called.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ExtraBooksRequest
import io.ktor.http.HeadersBuilder

class ExtraCategoryHeaders(private val extraBooksRequest: ExtraBooksRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        extraBooksRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
