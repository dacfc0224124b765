/*
 * Serializable request carrying an optional authorization string and basket body.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so either may be left unset.
 */
@Serializable
data class BasketRequest(
    var authorization: String? = null,
    var body: BasketBody? = null
)
