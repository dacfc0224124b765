/*
 * Wraps a required ArrayList of strings; since it has no default, decoding fails if the field is
 * absent.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OfflineBooks(
    val books: ArrayList<String>
)
