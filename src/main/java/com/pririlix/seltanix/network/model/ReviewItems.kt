/*
 * Holds one review as a mutable, all-nullable record that kotlinx.serialization maps to and from
 * JSON, with author details, authorization status and reaction lists.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON with missing keys still decodes: an absent rating becomes
 * 0 and absent reaction lists become empty, while an explicit JSON null still yields null.
 */
@Serializable
data class ReviewItems(
    var reviewUid: String? = null,
    var rating: Int? = 0,
    var userUid: String? = null,
    var onlyShowReviewAuthorFirstName: Boolean? = null,
    var reviewAuthorFirstName: String? = null,
    var reviewAuthorLastName: String? = null,
    var userProfileImageURL: String? = null,
    var reviewTitle: String? = null,
    var reviewDescription: String? = null,
    var createDate: String? = null,
    var updateDate: String? = null,
    var authorizedStatus: String? = null,
    var authorizedAt: String? = null,
    var totalReactionsPerType: List<TotalReactionsPerType>? = emptyList(),
    var reactionsFromCurrentUser: List<String>? = emptyList()
)
