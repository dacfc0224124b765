/*
 * Defines the playback states and a mutable snapshot of where playback stands. A fresh snapshot
 * starts idle at chapter 0 and position 0.
 */
package com.pririlix.seltanix.audioplayer

enum class PlayerStates {
    STATE_IDLE,
    STATE_BUFFERING,
    STATE_END,
    STATE_ERROR,
    STATE_PLAYING,
    STATE_PAUSE,
}

/**
 * What the player last reported: its state, the 0-based chapter index and the position in ms.
 */
data class PlayerState(
    var playerStates: PlayerStates = PlayerStates.STATE_IDLE,
    var currentItemIndex: Int = 0,
    var currentTime: Long = 0L,
)
