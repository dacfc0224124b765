/*
 * Holds one record of ordering, chapter, media, descriptive and size fields as a
 * kotlinx.serialization model, where each property maps to the JSON key given by its @SerialName.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts JSON with missing keys: a missing order reads
 * as 0 and any other missing key reads as null.
 */
@Serializable
data class DownloadRequest(
    @SerialName("order")
    var order: Int = 0,
    @SerialName("chapters")
    var chapters: List<Chapters>? = null,
    @SerialName("mp3")
    var mp3: String? = null,
    @SerialName("fileUrl")
    var fileUrl: String? = null,
    @SerialName("title")
    var title: String? = null,
    @SerialName("duration")
    var duration: Int? = null,
    @SerialName("cover")
    var cover: String? = null,
    @SerialName("genres")
    var genres: String? = null,
    @SerialName("author")
    var author: String? = null,
    @SerialName("id")
    var id: String? = null,
    @SerialName("slug")
    var slug: String? = null,
    @SerialName("fileSize")
    var fileSize: Int? = null
)
