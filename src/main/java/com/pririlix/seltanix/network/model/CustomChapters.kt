/*
 * Holds one book's metadata, its chapter list and two Long position counters as a serializable,
 * mutable record.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode; genres defaults to empty, chapters to
 * null, positions to zero.
 */
@Serializable
data class CustomChapters(
    var title: String? = null,
    var slug: String? = null,
    var bookId: String? = null,
    var cover: String? = null,
    var fileReference: String? = null,
    var author: String? = null,
    var genres: List<String>? = emptyList(),
    var chapters: List<Chapters>? = null,
    var chapterPosition: Long? = 0L,
    var durationPosition: Long? = 0L
)
