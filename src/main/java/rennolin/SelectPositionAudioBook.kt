/*
 * Wraps a single nullable Long chapterPosition; equality compares only this value.
 */
package rennolin

data class SelectPositionAudioBook (
    val chapterPosition: Long?
)
