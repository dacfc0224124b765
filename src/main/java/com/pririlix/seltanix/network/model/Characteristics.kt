/*
 * Holds four nullable strings defaulting to null, so kotlinx.serialization decodes input lacking
 * any of them.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Characteristics(
    var FAMILY: String? = null,
    var MYSTERIOUS: String? = null,
    var DUTCH_AUTHOR: String? = null,
    var BACK_IN_TIME: String? = null
)
