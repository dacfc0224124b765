/*
 * Describes a basket decoded with kotlinx.serialization, where absent keys take the defaults, so
 * items start empty and totalPrice at zero.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Fields are var, so a decoded basket can be edited in place.
 */
@Serializable
data class BasketResponse(
        var uid: String?= null,
        var userUid: String? = null,
        var type: String? = null,
        var status: String? = null,
        var targetOrderUid: String? = null,
        var items: List<BasketItems>? = emptyList(),
        var totalPrice: Double? = 0.0,
        var currency: String? = null,
        var createdAt: String? = null,
        var updatedAt: String? = null
)
