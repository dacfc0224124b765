/*
 * Describes an error payload that kotlinx.serialization can decode from text.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from a payload still decode.
 */
@Serializable
data class APIError(
    val code               : String? = null,
    val description        : String? = null,
    val detailedErrorMessage: String? = null,
    val additionalData      : String? = null,
    val displayMode         : String? = null,
    val errorLabelCategory  : String? = null,
    val labelParameters     : String? = null
)
