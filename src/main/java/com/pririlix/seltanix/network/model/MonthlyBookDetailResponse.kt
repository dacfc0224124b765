/*
 * Holds a book's detail record, decoded through kotlinx.serialization. Every property is nullable
 * and has a default, so a key missing from the input yields null, zero or an empty list instead of
 * a decoding error.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * A default applies only when the key is absent. An explicit null in the input still stores null,
 * so numberOfPages, averageRating and the lists can be null despite their non-null defaults.
 */
@Serializable
data class MonthlyBookDetailResponse(
    var id : String? = null,
    var type : String? = null,
    var code : String? = null,
    var categoryCode : String? = null,
    var breadCrumb : String? = null,
    var download : Download? = null,
    var catalogName : String? = null,
    var title : String? = null,
    var slug : String? = null,
    var cover : String? = null,
    var currencyCode : String? = null,
    var currencySymbol : String? = null,
    var numberOfPages : Int? = 0,
    var fileSize : Int? = 0,
    var listPrice : Double? = 0.0,
    var salePrice : Double? = 0.0,
    var author : Author? = null,
    var genres : List<String>? = listOf(),
    var shortEditorReview : String? = null,
    var longEditorReview : String? = null,
    var shortDescription : String? = null,
    var averageRating : Double? = 0.0,
    var numberOfRatings : Int? = 0,
    var characteristics : Characteristics? = null,
    var quotes : List<Quotes>? = listOf(),
    var bookPrize : String?  = null
)
