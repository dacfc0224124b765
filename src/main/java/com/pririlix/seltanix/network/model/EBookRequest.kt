/*
 * Serializable request holding an id and optional authorization string.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults allow construction with no arguments.
 */
@Serializable
data class EBookRequest(
    var id: String = "",
    var authorization: String? = null
)
