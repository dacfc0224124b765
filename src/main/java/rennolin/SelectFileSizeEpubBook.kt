/*
 * Holds one nullable Long fileSize, as a distinct type never equal to SelectFileSizeAudioBook.
 */
package rennolin

data class SelectFileSizeEpubBook (
    val fileSize: Long?
)
