/*
 * Models one page of a purchased-books listing: paging counts and flags beside an item list and a
 * books string.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts JSON missing any key, and nullable types also
 * accept explicit nulls.
 */
@Serializable
data class PurchasedBooksResponse(
    var books: String? = null,
    var currentPage: Int? = 0,
    var totalPages: Int? = 0,
    var pageSize: Int? = 0,
    var totalItemCount: Int? = 0,
    var hasPrevious: Boolean? = false,
    var hasNext: Boolean? = false,
    var items: List<Items>? = emptyList()
)
