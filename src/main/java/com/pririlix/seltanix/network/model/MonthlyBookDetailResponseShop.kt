package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, a JSON object missing a key still decodes, taking null,
 * 0.0, 0 or an empty list. An absent listPrice reads as 0.0, but an explicit null is kept as null,
 * since every field is nullable. With default Json settings, fields left at their defaults are not
 * written when encoding.
 */
@Serializable
data class MonthlyBookDetailResponseShop(
    var id: String? = null,
    var type: String? = null,
    var code: String? = null,
    var categoryCode:  String? = null,
    var breadCrumb:  String? = null,
    var download: Download? = null,
    var catalogName:  String? = null,
    var title:  String? = null,
    var slug: String? = null,
    var cover:  String? = null,
    var currencyCode:  String? = null,
    var currencySymbol:  String? = null,
    var listPrice: Double? = 0.0,
    var salePrice: Double? = 0.0,
    var author: Author? = null,
    var authorName:  String? = null,
    var genres: List<String>? = emptyList(),
    var shortEditorReview: String? = null,
    var longEditorReview: String? = null,
    var shortDescription:  String? = null,
    var averageRating: Double? = 0.0,
    var numberOfRatings: Int? = 0,
    var characteristics: Characteristics? = null,
    var quotes: List<Quotes>? = emptyList(),
    var bookPrize:  String? = null
)
