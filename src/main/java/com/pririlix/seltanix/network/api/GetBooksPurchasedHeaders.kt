/*
 * Supplies headers for fetching purchased books: charset utf-8 always, and the request's
 * authorization under X-Authorization when it is not null.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.PurchasedBooksRequest
import io.ktor.http.HeadersBuilder

class GetBooksPurchasedHeaders(private val purchasedBooksRequest: PurchasedBooksRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        purchasedBooksRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
