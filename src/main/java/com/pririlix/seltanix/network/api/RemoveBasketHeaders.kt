/*
 * Adds charset and, for a BasketRequest with an authorization value, X-Authorization to the
 * headers; without one, only charset is added.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.BasketRequest
import io.ktor.http.HeadersBuilder

internal class RemoveBasketHeaders(private val basketRequest: BasketRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        basketRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
