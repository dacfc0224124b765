/*
 * Holds isOffline as a nullable Long, not a Boolean, so null stays a separate state.
 */
package rennolin

data class SelectOfflineAudioBook(
    val isOffline: Long?
)
