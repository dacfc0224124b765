/*
 * Describes one book's catalogue data as a serializable model whose properties are all optional
 * and mutable.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to defaults: null for the text fields, 0.0 for prices.
 */
@Serializable
data class BookDetails(
    var uid: String? = null,
    var title: String? = null,
    var slug: String? = null,
    var author: String? = null,
    var genre: String? = null,
    var cover: String? = null,
    var shortDescription: String? = null,
    var longDescription: String? = null,
    var type: String? = null,
    var listPrice: Double? = 0.0,
    var finalPrice: Double? = 0.0,
)
