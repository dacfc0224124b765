/*
 * Serializable response whose books list defaults to empty when the field is missing.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RelatedBooksResponse (
    var books: List<RelatedBooks>? = emptyList()
)
