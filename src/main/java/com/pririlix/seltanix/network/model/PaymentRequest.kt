/*
 * Pairs an authorization string with a nested PaymentBody payload; both default to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentRequest(
    var authorization: String? = null,
    var payload: PaymentBody? = null,
)
