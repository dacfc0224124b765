/*
 * Holds one page of ItemsProgress entries with paging counters and previous/next flags, decoded
 * through kotlinx.serialization.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let missing keys decode to zero, false or empty, while explicit JSON nulls still yield
 * null.
 */
@Serializable
data class BookProgressResponse(
    var currentPage: Int? = 0,
    var totalPages: Int? = 0,
    var pageSize: Int? = 0,
    var totalItemCount: Int? = 0,
    var hasPrevious: Boolean? = false,
    var hasNext: Boolean? = false,
    var items: List<ItemsProgress>? = emptyList(),

    )
