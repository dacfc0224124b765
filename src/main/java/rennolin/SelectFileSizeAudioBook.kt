/*
 * Wraps a single nullable Long fileSize; equality compares only this value.
 */
package rennolin

data class SelectFileSizeAudioBook (
    val fileSize: Long?
)
