/*
 * Builds headers for a book detail call from a MonthlyBookDetailRequest, appending charset and,
 * only if its authorization is non-null, X-Authorization.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.MonthlyBookDetailRequest
import io.ktor.http.HeadersBuilder

internal class ShopBookDetailHeaders(private val monthlyBookDetailRequest: MonthlyBookDetailRequest) :
    (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        monthlyBookDetailRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
