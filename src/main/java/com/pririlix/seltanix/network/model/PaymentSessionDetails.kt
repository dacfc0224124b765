/*
 * Serializable payment session data nested in a payment response; each field defaults to null when
 * absent.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentSessionDetails(
    var paymentSession: String? = null,
    var paymentSessionId: String? = null,
    var orderNumber: String? = null,
)
