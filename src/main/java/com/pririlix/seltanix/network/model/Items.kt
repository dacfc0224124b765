/*
 * Holds one serializable item record; every property has a default, so absent keys decode as null,
 * or an empty genres list.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Items(
    var id: String? = null,
    var code: String? = null,
    var type: String? = null,
    var cover: String? = null,
    var title: String? = null,
    var slug: String? = null,
    var author: Author? = null,
    var genres: List<String>? = listOf()
)
