/*
 * Builds download headers from an e-book request: charset always, X-Authorization only when its
 * authorization is set.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.EBookRequest
import io.ktor.http.HeadersBuilder

class EBookDownloadHeaders(private val eBookRequest: EBookRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        eBookRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
