/*
 * Serializable page of MonthlyBookDetailResponseShop entries with totals and page index; every
 * field is nullable and defaults to empty or zero.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyBookDetailShop(
    var books: List<MonthlyBookDetailResponseShop>? = emptyList(),
    var totalAmountOfBooks: Int? = 0,
    var totalNumberOfPages: Int? = 0,
    var currentPageIndex: Int? = 0
)
