/*
 * Models one basket entry as a serializable record of mutable, nullable fields, optionally
 * carrying nested book details.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing any key still decodes: price becomes 0.0, all
 * others null.
 */
@Serializable
data class BasketItems(
    var bookDetails: BookDetails? = null,
    var uid: String? = null,
    var cartUid: String? = null,
    var itemUid: String? = null,
    var itemType: String? = null,
    var price: Double? = 0.0,
    var currency: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null
)
