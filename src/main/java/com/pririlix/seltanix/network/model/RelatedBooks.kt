/*
 * Holds one related book's data for kotlinx serialization; every field is nullable and defaulted,
 * so absent keys decode without error.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Absent genres become an empty list and absent prices 0.0, but an explicit null still decodes as
 * null.
 */
@Serializable
data class RelatedBooks(
    var id: String? = null,
    var title: String? = null,
    var slug: String? = null,
    var cover: String? = null,
    var author: Author? = null,
    var genres: List<String>? = listOf(),
    var currencyCode: String? = null,
    var currencySymbol: String? = null,
    var listPrice: Double? =  0.0,
    var salePrice: Double? =  0.0,
)
