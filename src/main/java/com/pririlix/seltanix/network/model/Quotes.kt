/*
 * Serializable quote record; every field defaults to null, so keys missing from the input decode
 * as null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Quotes(
    var id: String? = null,
    var slug: String? = null,
    var quote: String? = null,
    var author: String? = null,
    var authorPhoto: String? = null
)
