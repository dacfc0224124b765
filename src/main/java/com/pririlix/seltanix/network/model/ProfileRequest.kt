/*
 * Serializable body holding one optional authorization string, null unless set.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileRequest(
    var authorization: String? = null
)
