/*
 * Fills a Ktor header builder for a genres request with charset and, when the captured
 * MonthlyBookGenresRequest has one, X-Authorization.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.MonthlyBookGenresRequest
import io.ktor.http.HeadersBuilder

internal class ShopGenresHeaders(private val monthlyBookGenresRequest: MonthlyBookGenresRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        monthlyBookGenresRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
