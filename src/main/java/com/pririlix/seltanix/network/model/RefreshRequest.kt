/*
 * Serializable pair of authorization and token strings, both optional and null when absent.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    var authorization: String? = null,
    var token: String? = null
)
