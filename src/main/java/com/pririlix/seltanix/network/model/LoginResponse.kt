/*
 * Serializable login reply whose authorization and token fall back to null when absent.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    var authorization: String? = null,
    var token: String? = null
)
