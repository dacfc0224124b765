/*
 * Serializable pair of a reaction type and its count; a missing count decodes as zero.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TotalReactionsPerType(
    var reactionType: String? = null,
    var total: Int? = 0
)
