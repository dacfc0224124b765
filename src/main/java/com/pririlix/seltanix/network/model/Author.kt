/*
 * Serializable pair of an id and a name, both nullable and defaulting to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Author (
    var id: String? = null,
    var name: String? = null
)
