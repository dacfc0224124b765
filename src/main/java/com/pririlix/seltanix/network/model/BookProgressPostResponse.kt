/*
 * Serializable holder for a book's reading position: identifier, slug, CFI location, page counts
 * and chapter.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts missing keys; strings fall back to null, numbers
 * to 0.
 */
@Serializable
data class BookProgressPostResponse(
    var id : String? = null,
    var bookSlug : String? = null,
    var cfi : String? = null,
    var currentPageNumber : Int ? = 0,
    var totalRenderedPageNumber : Int? = 0,
    var chapter: Int? = 0
)
