/*
 * Holds one page of review items plus rating and review totals and paging flags for one user and
 * slug, as a mutable, nullable data model.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Missing keys take these defaults when decoded; an explicit JSON null still gives null.
 */
@Serializable
data class ReviewsResponse(
    var userId: String? = null,
    var bookSlug: String? = null,
    var userAlreadyWroteReview: Boolean? = null,
    var averageRating: Double? = 0.0,
    var totalAmountOfRatings: Int? = 0,
    var totalAmountOfReviews: Int? = 0,
    var currentPage: Int? = 0,
    var totalPages: Int? = 0,
    var pageSize: Int? = 0,
    var hasPrevious: Boolean? = null,
    var hasNext: Boolean? = null,
    var items: List<ReviewItems>? = emptyList(),
)
