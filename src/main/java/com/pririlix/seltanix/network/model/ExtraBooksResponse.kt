/*
 * Kotlinx-serializable response model whose fields all default to null, so JSON missing any of
 * these keys still decodes.
 */
package com.pririlix.seltanix.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExtraBooksResponse(
    var subscriptionUid: String? = null,
    var extraCategoryUid: String? = null,
    var categorySlug: String? = null,
    var categoryDisplayName: String? = null,
)
