/*
 * Serializable request carrying authorization, slug and a related-book count that defaults to
 * zero.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RelatedBooksRequest(
    var authorization: String? = null,
    var slug: String? = null,
    var numberOfRelatedBooks: Int? = 0
)
