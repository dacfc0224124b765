/*
 * Owns a single MediaSession, built in onCreate around a new ExoPlayer. It hands that session to
 * every controller that connects, and in onDestroy it releases the player, then the session, then
 * drops the reference.
 */
package com.pririlix.seltanix.audioplayer

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * The media session AudioPlayer's MediaController binds to; an ExoPlayer plays the chapters.
 */
class MusicPlaybackService : MediaSessionService() {
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSession.Builder(this, ExoPlayer.Builder(this).build()).build()
    }

    /**
     * The same session goes to every controller, and it is null only before onCreate or after
     * onDestroy.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            // The player is released before the session that wraps it.
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
