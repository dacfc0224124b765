/*
 * Adds a fixed charset header and, when the basket request carries one, its authorization token to
 * outgoing headers.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.BasketRequest
import io.ktor.http.HeadersBuilder

class AddBasketHeaders(private val request: BasketRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        request.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
