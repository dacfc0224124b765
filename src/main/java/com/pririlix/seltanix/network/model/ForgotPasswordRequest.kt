/*
 * Serializable request body that carries only an email, which is null unless set.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(
    var email: String? = null
)
