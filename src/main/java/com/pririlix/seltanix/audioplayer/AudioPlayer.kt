/*
 * Wraps a media3 MediaController connected to MusicPlaybackService, building its queue from
 * chapter records and passing player events to a single callback. The controller is built
 * asynchronously, so every command goes through getMediaController and is dropped while the build
 * is unfinished. The queue, the speed and one pending play request are kept locally and applied by
 * controllerListener once the build completes. Chapter changes and pauses save the position to the
 * database and, when online, pass it to the view model's progress update.
 */
package com.pririlix.seltanix.audioplayer

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.pririlix.seltanix.SeltaNixApp
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.isConnected
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.Chapters
import com.pririlix.seltanix.recordException
import com.pririlix.seltanix.viewmodel.SharedViewModel
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioPlayer(
    private val databaseRepository: DatabaseRepository,private val sharedViewModel: SharedViewModel, sessionManager: SessionManager
) {
    /**
     * Local copy of the queue, kept so controllerListener can apply songs added before the
     * controller existed.
     */
    private val mediaItems = mutableListOf<MediaItem>()
    /**
     * Read once at construction; setPlaybackSpeed leaves it unchanged, so this is the value
     * controllerListener applies on connect.
     */
    private var playbackSpeed =  sessionManager.playerSpeed
    private val context: Context = SeltaNixApp.appContext
    private var mediaControllerFuture: ListenableFuture<MediaController>

    /**
     * Called on every batch of player events with a zero-based item index and media3 position and
     * duration values, negatives clamped to zero.
     */
    var mediaControllerCallback:((
        playerState: PlayerStates, song: Chapters?, position: Long, songIndex: Long, duration: Long
    ) -> Unit)? = null

    init {
        val sessionToken = SessionToken(context, ComponentName(context, MusicPlaybackService::class.java))
        mediaControllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
        // The direct executor runs controllerListener on whichever thread completes the future.
        mediaControllerFuture.addListener({controllerListener()}, MoreExecutors.directExecutor())
        // Set the playback parameters with the initial speed
        val playbackParameters = PlaybackParameters(playbackSpeed, 1f)  // (speed, pitch)
        // Takes effect only if the future has already completed; otherwise controllerListener
        // applies the speed.
        getMediaController()?.playbackParameters = playbackParameters
    }

    /**
     * Returns null instead of blocking while the build is in progress, so no caller ever waits on
     * the future.
     */
    private fun getMediaController(): MediaController? {
        return if(mediaControllerFuture.isDone) mediaControllerFuture.get() else null
    }

    private fun controllerListener() {
        // Speed, queue and a play asked for before the controller was built are applied now.
        getMediaController()?.apply {
            playbackParameters = PlaybackParameters(playbackSpeed, 1f)
            if (mediaItems.isNotEmpty()) {
                setMediaItems(mediaItems)
                prepare()
            }
        }
        // Runs after setMediaItems, so a deferred play seeks within the restored queue.
        pendingPlay?.invoke()
        pendingPlay = null
        getMediaController()?.addListener(object :Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)
                // Clamping turns unset values, such as an unknown duration that media3 reports as
                // negative, into 0.
                mediaControllerCallback?.invoke(
                    toPlayerState(
                        playbackState = player.playbackState,
                        isPlaying = player.isPlaying
                    ),
                    player.currentMediaItem?.toChapter(),
                    player.currentPosition.coerceAtLeast(minimumValue = 0L),
                    player.currentMediaItemIndex.coerceAtLeast(minimumValue = 0).toLong(),
                    player.duration.coerceAtLeast(minimumValue = 0L)
                )
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                // Each chapter change saves progress, so the stored chapter advances as the queue
                // plays through.
                savePosition()
            }
        })
    }

    /**
     * STATE_READY has no branch of its own and falls to else, where isPlaying separates playing
     * from paused.
     */
    private fun toPlayerState(@Player.State playbackState :Int, isPlaying :Boolean) : PlayerStates{
        return when(playbackState){
            Player.STATE_IDLE -> {
                PlayerStates.STATE_IDLE
            }
            Player.STATE_BUFFERING -> {
                PlayerStates.STATE_BUFFERING
            }
            Player.STATE_ENDED -> {
                PlayerStates.STATE_END
            }
            // Error state code reported by the player
            10 -> {
                PlayerStates.STATE_ERROR
            }
            else -> {
                if(isPlaying) PlayerStates.STATE_PLAYING else PlayerStates.STATE_PAUSE
            }
        }
    }

    private fun savePosition()
    {
        // Fire-and-forget coroutine; after the one-second delay it stores the index and time the
        // view model holds then, not the values at call time.
        GlobalScope.launch {
            delay(1000)
            try {
                // Stores a one-based chapter number and currentTime divided by 1000, e.g. index 2
                // with time 95000 becomes chapter 3 at 95.
                databaseRepository.booksQueries.updateAudioBookPosition((sharedViewModel.playerState.currentItemIndex+1).toLong(),sharedViewModel.playerState.currentTime/1000,sharedViewModel._bookChapters.value?.bookId.toString())
            } catch (e: Exception)
            {
                e.printStackTrace()
                recordException(e)
            }
            // Remote progress is sent only when isConnected reports true, and a database failure
            // above does not skip this step.
            if (isConnected()) {
                sharedViewModel.updateProgress(sharedViewModel._bookChapters.value,sharedViewModel.playerState.currentItemIndex+1,sharedViewModel.playerState.currentTime/1000)
            }
        }
    }

    fun pause() {
        // Saves before pausing, though the save itself runs a second later.
        savePosition()
        getMediaController()?.pause()
    }

    fun setPlaybackSpeed(speed: Float) {
        // Set the playback parameters with the given speed
        val playbackParameters = PlaybackParameters(speed, 1f)  // (speed, pitch)
        // Dropped if the controller is not ready.
        getMediaController()?.playbackParameters = playbackParameters
    }

    fun addSongs(songs: List<Chapters>) {
        try {
            // Mapping runs before the list is cleared, so a failure while building items leaves
            // the previous queue untouched.
            val tempMediaItems = songs.map { chapter ->
                val uri = chapter.fileReference?.let { path ->
                    when {
                        path.startsWith("content://") -> Uri.parse(path) // ContentUri
                        path.isNotBlank() -> Uri.fromFile(File(path)) // Local file path
                        else -> Uri.parse(chapter.mp3) // Fallback to default track reference
                    }
                } ?: Uri.parse(chapter.mp3)

                MediaItem.Builder()
                    .setMediaId(uri.toString())
                    .setUri(uri.toString())
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(chapter.chapter)
                            .setArtist(chapter.title)
                            .setArtworkUri(chapter.cover?.let { Uri.parse(it) })
                            .build()
                    )
                    .build()
            }
            // Index and position are read before the swap so a replaced queue keeps the listener
            // in place; without a controller both are 0.
            val index = getMediaController()?.currentMediaItemIndex ?: 0
            val position = getMediaController()?.currentPosition ?: 0L
            mediaItems.clear()
            mediaItems.addAll(tempMediaItems)
            getMediaController()?.apply {
                setMediaItems(mediaItems)
                seekTo(index, position)
                prepare()
            }
        } catch (e: Exception) {
            // Errors are only printed; the queue may stay as it was.
            e.printStackTrace()
        }
    }

    fun next() {
        getMediaController()?.seekToNext()
    }

    fun prev() {
        getMediaController()?.seekToPrevious()
    }

    fun resume() {
        getMediaController()?.apply {
            play()
        }
    }

    private var pendingPlay: (() -> Unit)? = null

    fun play(mediaItemIndex:Int, currentTime: Long) {
        // Before the controller exists the request is stored and replayed by controllerListener;
        // only the latest request is kept.
        if (getMediaController() == null) pendingPlay = { play(mediaItemIndex, currentTime) }
        getMediaController()?.apply {
            // An out-of-range index, which means any index while the local queue is empty, starts
            // from the first item.
            if (mediaItemIndex >= 0 && mediaItemIndex < mediaItems.size) {
                this.seekToDefaultPosition(mediaItemIndex)
            } else {
                this.seekToDefaultPosition(0)
            }
            playWhenReady = true
            // The listener removes itself on the first STATE_READY so the resume seek happens
            // once; currentTime is multiplied by 1000, so 95 seeks to 95000 ms.
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        this@apply.removeListener(this)
                        // Now it's safe to set the position
                        if (currentTime != 0L) {
                            this@apply.seekTo(currentTime * 1000)
                        }
                    }
                }
            })
            prepare()

        }
    }

    fun seekTo(time: Long) {
        // Takes milliseconds within the current item, unlike play, which multiplies its time by
        // 1000.
        getMediaController()?.seekTo(time)
    }

    fun destroy() {
        // Clearing the callback stops any later events from reaching the caller.
        MediaController.releaseFuture(mediaControllerFuture)
        mediaControllerCallback = null
    }

    fun getCurrentPosition(): Long {
        // Milliseconds, or 0 when the controller is not ready.
        return getMediaController()?.currentPosition ?: 0
    }

    fun getCurrentChapterIndex(): Long {
        return getMediaController()?.currentMediaItemIndex?.toLong() ?: 0
    }

}
