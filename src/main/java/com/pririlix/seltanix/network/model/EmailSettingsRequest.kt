/*
 * Serializable request pairing an authorization string with an EmailBody; both default to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class EmailSettingsRequest(
    var authorization: String? = null,
    var body: EmailBody? = null
)
