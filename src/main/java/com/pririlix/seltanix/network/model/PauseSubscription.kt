/*
 * Holds one pause record as mutable, nullable properties that kotlinx.serialization encodes and
 * decodes.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to null, 0.0 or false instead of failing.
 */
@Serializable
data class PauseSubscription (

    var targetAutoRenewalUid: String? = null,
    var userSubscriptionUid: String? = null,
    var nameSubscription: String? = null,
    var monthlyPrice: Double? = 0.0,
    var originalAutoRenewalDate: String? = null,
    var newAutoRenewalDate: String? = null,
    var pendingToBeResumed : Boolean? = false,
    var resumedAt : Boolean? = false,
    var pausedAt: String? = null

)
