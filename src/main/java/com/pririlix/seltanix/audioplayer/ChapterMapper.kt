/*
 * Converts a player media item back into a minimal Chapters record with title and media ID.
 */
package com.pririlix.seltanix.audioplayer

import androidx.media3.common.MediaItem
import com.pririlix.seltanix.network.model.Chapters

fun MediaItem.toChapter() =
    Chapters(
        title = this.mediaMetadata.title?.toString(),
        chapter = this.mediaId
    )
