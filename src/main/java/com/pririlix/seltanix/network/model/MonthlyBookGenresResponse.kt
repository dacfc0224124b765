/*
 * Serializable genre entry with an optional id and name, both null when missing.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyBookGenresResponse(
    var id: String? = null,
    var name: String? = null
)
