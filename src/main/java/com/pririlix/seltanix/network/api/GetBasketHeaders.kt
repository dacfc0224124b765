/*
 * Adds charset and, if the basket request has authorization, X-Authorization, which is the same
 * header set as AddBasketHeaders.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.BasketRequest
import io.ktor.http.HeadersBuilder

class GetBasketHeaders(private val basketRequest: BasketRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        basketRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
