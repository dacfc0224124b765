/*
 * Serializable cart payment fields; each is nullable and defaults to null when absent.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentBody(
    var cartUid: String? = null,
    var origin: String? = null,
    var returnUrl: String? = null
)
