/*
 * Populates headers for a monthly book detail call; the X-Authorization entry depends on the
 * request, while charset is added unconditionally.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.MonthlyBookDetailRequest
import io.ktor.http.HeadersBuilder

class MonthlyBookDetailHeaders(private val monthlyBookDetailRequest: MonthlyBookDetailRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        monthlyBookDetailRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
