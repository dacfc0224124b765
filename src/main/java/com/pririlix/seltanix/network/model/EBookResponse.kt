/*
 * Serializable e-book payload carrying file links, download and book-type flags, and an optional
 * chapter list.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to null or false rather than failing.
 */
@Serializable
data class EBookResponse(
    var fileUrl:String? = null,
    var originalFileUrl:String? = null,
    var isUserAllowToDownload:Boolean? = false,
    var isShopBook:Boolean? = false,
    var isSubscriptionBook:Boolean? = false,
    var isOriginalBook:Boolean? = false,
    var chapters: List<Chapters>? = null,
)
