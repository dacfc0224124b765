/*
 * Holds one audio chapter's metadata in a kotlinx-serializable data class; every field is mutable
 * and nullable, and only order defaults to zero instead of null.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Serialized keys match the property names as written, because no property carries a SerialName
 * annotation.
 */
@Serializable
data class DownloadAudioRequest (
    var order: Int? = 0,
    var chapter: String? = null,
    var mp3: String? = null,
    var fileUrl: String? = null,
    var title: String? = null,
    var duration: Int? = null,
    var cover: String? = null,
    var genres: String? = null,
    var author: String? = null,
    var id: String? = null,
    var slug: String? = null,
)
