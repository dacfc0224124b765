/*
 * Writes the utf-8 charset header, then an X-Authorization header only if the audiobook request's
 * authorization is non-null.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.AudioBookRequest
import io.ktor.http.HeadersBuilder

class AudioBookDownloadHeaders(private val audioBookRequest: AudioBookRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        audioBookRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
