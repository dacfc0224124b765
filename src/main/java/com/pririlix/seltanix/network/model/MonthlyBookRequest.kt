/*
 * Serializable request parameters for paging, sorting, category and genre filtering, plus an
 * optional authorization value.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing fields and the class can be
 * constructed without arguments.
 */
@Serializable
data class MonthlyBookRequest(
    var categories: List<String> = listOf(),
    var authorization: String? = null,
    var categoryId: String = "",
    var pageSize: Int? = 0,
    var pageIndex: Int? = 1,
    var sort: String = "",
    var sortDirection: String = "",
    var bookgenre: String = ""
)
