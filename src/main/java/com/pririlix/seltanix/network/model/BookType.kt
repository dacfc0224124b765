/*
 * Serializable book-format details; absent numeric fields default to zero, while the id and
 * preview URL default to null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BookType(
    var id: String? = null,
    var numberOfPages: Int? = 0,
    var numberOfChapters: Int? = 0,
    var fileSize: Int? = 0,
    var previewFileUrl: String? = null,
    var durationInSeconds: Int? = 0,
    var duration: Int? = 0,
)
