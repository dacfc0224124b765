/*
 * Serializable basket body holding cart, product and item uids, a product target type, a price and
 * a currency.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so any subset can be set.
 */
@Serializable
data class BasketBody(
    var cartUid: String? = null,
    var productUid: String? = null,
    var itemUid: String? = null,
    var productTargetType: String? = null,
    var price: Double? = null,
    var currency: String? = null
)
