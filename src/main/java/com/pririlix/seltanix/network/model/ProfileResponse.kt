/*
 * Serializable user profile in which every field is optional. A missing categories field decodes
 * to an empty list, while an explicit JSON null gives null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileResponse(
    var userUid: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var profileImage: String? = null,
    var cartUid: String? = null,
    var categories: List<String>? = emptyList()
)
