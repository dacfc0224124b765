/*
 * Holds one scheduled subscription auto-renewal as a kotlinx-serializable record of nullable,
 * mutable properties.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScheduledAutoRenewal(
    var subscriptionName: String? = null,
    var subscriptionSku: String? = null,
    var subscriptionPrice: Double? = 0.0,
    var autoRenewalDate: String? = null,
    var subscriptionDuration: Int? = 0
)
