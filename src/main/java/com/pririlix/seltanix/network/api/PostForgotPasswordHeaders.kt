/*
 * Adds only a charset header; as an object, it holds no request state.
 */
package com.pririlix.seltanix.network.api

import io.ktor.http.HeadersBuilder

internal object PostForgotPasswordHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
    }
}
