/*
 * Supplies headers for an email settings update: a utf-8 charset entry, plus X-Authorization
 * copied from the EmailSettingsRequest if it is not null.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.EmailSettingsRequest
import io.ktor.http.HeadersBuilder

internal class PutEmailSettingsHeaders(private val emailSettingsRequest: EmailSettingsRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        emailSettingsRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
