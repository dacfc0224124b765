/*
 * Holds a serializable, nullable book list that defaults to empty, plus an optional date.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyBooks(
    var books: List<MonthlyBookResponse>? = emptyList(),
    var date: String? = null
)
