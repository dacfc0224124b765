/*
 * As an operator invoke, an instance is called like a function on a HeadersBuilder to add charset
 * and optional authorization.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.MonthlyBookRequest
import io.ktor.http.HeadersBuilder

class MonthlyBooksHeaders(private val monthlyBookRequest: MonthlyBookRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        monthlyBookRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
