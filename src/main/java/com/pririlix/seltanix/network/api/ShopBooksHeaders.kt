/*
 * Appends a charset header and the MonthlyBookRequest authorization as X-Authorization, omitting
 * the latter when the request holds null.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.MonthlyBookRequest
import io.ktor.http.HeadersBuilder

internal class ShopBooksHeaders(private val monthlyBookRequest: MonthlyBookRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        monthlyBookRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
