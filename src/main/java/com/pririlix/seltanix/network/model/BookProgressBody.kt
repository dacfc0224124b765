/*
 * Carries a book's progress as a serializable record, combining audio chapter timing fields with
 * reader position fields such as cfi and page numbers.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every field is optional, so missing keys decode to null, except the two page counts, which
 * default to 0.
 */
@Serializable
data class BookProgressBody(
    var chapter: Int? = null,
    var listenedSeconds: Double? = null,
    var chapterListenedSeconds: Double? = null,
    var chapterTitle: String? = null,
    var chapterDuration: Double? = null,

    var id: String? = null,
    var userId: String? = null,
    var bookSlug: String? = null,
    var cfi: String? = null,
    var currentPageNumber: Int? = 0,
    var totalRenderedPageNumber: Int? = 0
)
