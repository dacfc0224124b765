/*
 * Carries an audiobook id and optional authorization value for kotlinx serialization.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Default values let decoding succeed when either field is absent.
 */
@Serializable
data class AudioBookRequest(
    var id: String = "",
    var authorization: String? = null
)
