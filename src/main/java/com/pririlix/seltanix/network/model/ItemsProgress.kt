/*
 * Holds progress for one book, combining ebook position and audiobook chapter listening, as a
 * serializable record whose fields are all mutable and nullable.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key; numeric fields start
 * at zero and text fields at null.
 */
@Serializable
data class ItemsProgress(
    var id: String? = null,
    var bookSlug: String? = null,
    var cfi: String? = null,
    var currentPageNumber: Int? = 0,
    var totalRenderedPageNumber: Int? = 0,
    var chapter: Int? = 0,
    var lastUpdated: String? = null,
    var audioBookPercentage: Double? = 0.0,
    var ebookPercentage: Double? = 0.0,
    var chapterTitle: String? = null,
    var chapterDuration: Double? = 0.0,
    var chapterListenedSeconds: Double? = 0.0
)
