/*
 * Serializable paged request with optional authorization, where page index and size default to
 * zero rather than null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PurchasedBooksRequest(
    var authorization: String? = null,
    var pageIndex: Int? = 0,
    var pageSize: Int? = 0
)
