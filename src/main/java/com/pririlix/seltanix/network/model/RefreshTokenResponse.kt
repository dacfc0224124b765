/*
 * Serializable payload with a nullable id and email; fields missing from the input decode as null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenResponse(
    var id: String? = null,
    var email: String? = null
)
