/*
 * Builds headers for a payment session call from the PaymentRequest given at construction: a
 * charset header always, and X-Authorization only when it is set.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.PaymentRequest
import io.ktor.http.HeadersBuilder

internal class PostPaymentSessionHeaders(private val paymentRequest: PaymentRequest) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        paymentRequest.authorization?.let {
            headers.append("X-Authorization", it)
        }
    }
}
