/*
 * Serializable request body holding only a nullable authorization string, which defaults to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyBookGenresRequest (
    var authorization: String? = null
)
