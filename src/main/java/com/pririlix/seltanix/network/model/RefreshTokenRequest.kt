/*
 * Serializable payload holding one nullable refresh token, which is null when not supplied.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenRequest(
    var refreshToken: String? = null
)
