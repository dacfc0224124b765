/*
 * Wraps a single nullable Long durationPosition; equality compares only this value.
 */
package rennolin

data class SelectDurationAudioBook (
    val durationPosition: Long?
)
