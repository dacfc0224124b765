/*
 * Holds one subscription's details (type, dates, status, price, trial, renewal and third-party
 * flags) as a kotlinx-serializable record whose fields are all nullable and mutable, with numbers
 * and flags defaulting to zero or false and text to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys, and a key absent from the input takes its
 * constructor default. The date fields stay plain strings and are never parsed here.
 */
@Serializable
data class Subscription(
    var id: String? = null,
    var subscriptionTypeCode: String? = null,
    var subscriptionTypeName: String? = null,
    var subscriptionTypeDuration: Int? = 0,
    var startDate: String? = null,
    var endDate: String? = null,
    var cancellationDate: String? = null,
    var offboardingDate: String? = null,
    var status: Int? = 0,
    var isFreeTrial: Boolean? = false,
    var isAutoRenewal: Boolean? = false,
    var monthlyPrice: Double? = 0.0,
    var booksAvailableToChoose: Int? = 0,
    var isPremium: Boolean? = false,
    var orderTotal: Double? = 0.0,
    var currency: String? = null,
    var currencySymobol: String? = null,
    var source: String? = null,
    var isFromThirdParty: Boolean? = false,
    var thirdPartySubscriptionInfo: String? = null
)
