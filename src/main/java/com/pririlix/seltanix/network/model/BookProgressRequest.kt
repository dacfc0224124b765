/*
 * Groups an authorization value, user id, book slug and progress body into one serializable
 * object.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so any subset can be set.
 */
@Serializable
data class BookProgressRequest(
    var authorization: String? = null,
    var userId : String? = null,
    var bookSlug : String? = null,
    var body : BookProgressBody? = null
)
