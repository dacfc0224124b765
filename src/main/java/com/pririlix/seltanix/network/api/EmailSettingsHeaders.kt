/*
 * Appends utf-8 charset to the given builder; for email settings requests with authorization, it
 * also appends X-Authorization carrying that value.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.EmailSettingsRequest
import io.ktor.http.HeadersBuilder

class EmailSettingsHeaders(private val emailSettingsRequest: EmailSettingsRequest) {
    operator fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        emailSettingsRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
