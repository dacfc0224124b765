/*
 * Holds one monthly book record decoded with kotlinx.serialization; every property is nullable and
 * has a default, so a payload missing any key still decodes.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * A missing key takes its default, but an explicit JSON null gives null even for genres, quotes,
 * averageRating and numberOfRatings, whose defaults are an empty list or 0.0.
 */
@Serializable
data class MonthlyBookResponse(
    var monthDate: String? = null,
    var breadCrumb: String? = null,
    var download: Download? = null,
    var catalogName: String? = null,
    var title: String? = null,
    var slug: String? = null,
    var cover: String? = null,
    var author: Author? = null,
    var genres: List<String>? = emptyList(),
    var shortEditorReview: String? = null,
    var longEditorReview: String? = null,
    var shortDescription: String? = null,
    var averageRating: Double? = 0.0,
    var numberOfRatings: Double? = 0.0,
    var characteristics: Characteristics? = null,
    var quotes: List<Quotes>? = emptyList(),
    var bookPrize: String? = null,
    var categoryId: String? = null
)
