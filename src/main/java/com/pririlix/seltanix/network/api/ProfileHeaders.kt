/*
 * Adds profile request headers: charset first, then X-Authorization when the profile request has
 * an authorization value.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ProfileRequest
import io.ktor.http.HeadersBuilder

class ProfileHeaders(private val profileRequest: ProfileRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        profileRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
