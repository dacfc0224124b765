/*
 * Shared numbers and strings: item counts, paging values, an auth header name, sort keys,
 * image-size query fragments and charset names.
 */
package com.pririlix.seltanix.utils

object Constants {
    const val EPUB_BOOKS = 10
    const val AUDIO_BOOKS = 5
    const val RELATED_BOOKS = 8

    const val ITEMS_PER_PAGE = 20
    const val STARTING_PAGE = 0
    const val CURRENT_PAGE = 2

    const val X_AUTH = "X-Authorization"
    const val SORT = "CreateDate"
    const val SORT_DIRECTION = "Desc"
    /**
     * Starts with & so it is appended to a URL that already has a query.
     */
    const val IMAGE_ADJUST = "&width=288&height=444&fit=cover"
    const val IMAGE_ADJUST_DETAIL = "&width=400&height=600&fit=cover"
    const val UTF = "utf-8"
    const val CHARSET = "charset"
}
