/*
 * Serializable request that identifies a monthly book by slug, with an optional authorization
 * value.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyBookDetailRequest(
    var authorization: String? = null,
    var slug: String = "",
)
