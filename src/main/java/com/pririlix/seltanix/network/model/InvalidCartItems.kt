/*
 * Serializable entry naming a cart item by uid along with a reason, both optional.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class InvalidCartItems(
    var itemUid: String? = null,
    var reason: String? = null
)
