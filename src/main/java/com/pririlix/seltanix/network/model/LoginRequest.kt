/*
 * Serializable login payload carrying an email and password, both optional and null by default.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    var email: String? = null,
    var password: String? = null,
)
