/*
 * Serializable payload holding newsletter opt-in strings; the list is empty by default.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class EmailBody(
    var newsletterOptIns: List<String> = emptyList()
)
