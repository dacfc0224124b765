/*
 * Fills a Ktor header builder for a token refresh call, taking X-Authorization from the
 * RefreshRequest only when that value is non-null.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.RefreshRequest
import io.ktor.http.HeadersBuilder

internal class PostRefreshTokenHeaders(private val refreshRequest: RefreshRequest) :
    (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        refreshRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
