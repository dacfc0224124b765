/*
 * Serializable version number and update priority; neither has a default, so decoding needs both.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateVersion(
    val version: Long,
    val updatePriority: Int
)
