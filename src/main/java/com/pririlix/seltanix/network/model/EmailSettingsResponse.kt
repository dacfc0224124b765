/*
 * Serializable response pairing an option key with its opt-in flag; both default to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class EmailSettingsResponse(
    var optionKey: String? = null,
    var optIn: Boolean? = null
)
