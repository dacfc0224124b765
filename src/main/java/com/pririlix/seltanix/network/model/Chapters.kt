/*
 * Plain mutable data holder for one chapter's audio, timing and display details, read and written
 * through kotlinx.serialization.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Each property has a default, so input lacking a key still decodes; order and duration default to
 * zero rather than null.
 */
@Serializable
data class Chapters(
    var order: Int? = 0,
    var chapter: String? = null,
    var mp3: String? = null,
    var originalMp3: String? = null,
    var duration: Double? = 0.0,
    var durationPlayer: String? = null,
    var fileReference: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var author: String? = null
)
