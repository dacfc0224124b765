/*
 * A serializable holder for review request parameters: book identifiers, paging and sort settings,
 * review content, rating, user and review ids, and report text.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every field is a nullable, mutable var; PageSize and PageIndex default to 0, and all others
 * default to null.
 */
@Serializable
data class ReviewsRequest(
    var authorization: String? = null,
    var bookSlug: String? = null,
    var bookUid: String? = null,
    var PageSize: Int? = 0,
    var PageIndex: Int? = 0,
    var Sort: String? = null,
    var SortDirection: String? = null,
    var rating: Int? = null,
    var reviewDescription: String? = null,
    var reviewTitle: String? = null,
    var userUid: String? = null,
    var reviewUid: String? = null,
    var reportText: String? = null

)
