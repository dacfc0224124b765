/*
 * Serializable pair of optional book types, one for the ebook and one for the audio book.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Download(
    var ebook: BookType? = null,
    var audioBook: BookType? = null
)
