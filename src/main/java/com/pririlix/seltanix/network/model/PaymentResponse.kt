/*
 * Serializable payment result; default values let decoding omit any field, leaving null or an
 * empty list.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentResponse(
    var isSuccess: Boolean? = null,
    var paymentSessionDetails: PaymentSessionDetails? = null,
    var invalidCartItems: List<InvalidCartItems> = emptyList(),
)
