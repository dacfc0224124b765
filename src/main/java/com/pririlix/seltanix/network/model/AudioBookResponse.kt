/*
 * Holds an audiobook's file links, expiry text, access flags and chapters; every field has a
 * default, so partial payloads still decode.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

/**
 * A missing flag decodes as false, but an explicit JSON null leaves it null.
 */
@Serializable
data class AudioBookResponse(
    var fileUrl: String? = null,
    var originalFileUrl: String? = null,
    var audioFilesExpiryTimeInUTC: String? = null,
    var isUserAllowToDownload: Boolean? = false,
    var isShopBook: Boolean? = false,
    var isSubscriptionBook: Boolean? = false,
    var isOriginalBook: Boolean? = false,
    var chapters: List<Chapters>? = null
)
