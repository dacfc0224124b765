/*
 * Serializable entry holding a link target and label, with a mutable selected flag; every field
 * defaults to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TOCList(
    val href: String? = null,
    val label: String? = null,
    var selected: Boolean? = null
)
