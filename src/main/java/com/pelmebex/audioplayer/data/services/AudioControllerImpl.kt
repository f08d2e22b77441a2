/*
 * Drives playback in AudioService through a Media3 MediaController that connects asynchronously.
 * The init block builds a session token for AudioService and starts the connection. When that
 * future completes, a listener is attached that pushes a snapshot of the player through
 * mediaControllerCallback on every batch of events and passes error messages to playerError. Each
 * command fetches the controller with getMediaController, which yields null until the connection
 * has finished or if it failed, so commands issued before then do nothing. destroy releases the
 * connection and clears the state callback.
 */
package com.pelmebex.audioplayer.data.services

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.pelmebex.audioplayer.common.PlayerState
import com.pelmebex.audioplayer.data.mapper.toAudioModel
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.domain.services.AudioController
import com.pelmebex.audioplayer.utils.AudioUtilMethods.logMethodAudio

class AudioControllerImpl(mContext : Context) : AudioController {
    override var mediaControllerCallback :  ((isPlaying: Boolean, playerState: PlayerState, currentSong: AudioModel?, currentPosition: Long , duration: Long,shuffleModeEnabled : Boolean, repeatEnabled : Boolean, isMuted :  Boolean ) -> Unit)? =null

    private var mediaControllerFuture : ListenableFuture<MediaController>
    /**
     * Calling get only after isDone means it never blocks, and runCatching turns a failed or
     * cancelled connection into null.
     */
    private fun getMediaController() = if (mediaControllerFuture.isDone) runCatching { mediaControllerFuture.get() }.getOrNull() else null

    override var playerError : ((errorMessage : String?) -> Unit)? = null
    private fun controllerListener(){
        // Runs from the future's listener, so the controller is ready if the connection succeeded;
        // if it failed, nothing is attached and no callbacks ever fire.
        getMediaController()?.addListener(object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)
                logMethodAudio("audioplayer1234_sessionToken",player.playbackState)
                mediaControllerCallback?.let {
                    // Position and duration are clamped at zero because Media3 reports a negative
                    // unset value when they are unknown. The repeat flag is true only for
                    // repeat-one mode, and muted means a volume of exactly zero.
                    it(player.isPlaying,
                        toPlayerState(player.playbackState,player.isPlaying),
                        player.currentMediaItem?.toAudioModel(),
                        player.currentPosition.coerceAtLeast(0L),
                        player.duration.coerceAtLeast(0L),
                        player.shuffleModeEnabled,
                        player.repeatMode == Player.REPEAT_MODE_ONE,
                        player.volume == 0f
                    )
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                logMethodAudio("audioplayer1234_sessionToken",error)
                logMethodAudio("audioplayer1234_sessionToken",playerError)

                playerError?.let {
                    it(error.message)
                }
            }
        })
    }

    private fun toPlayerState(
        playbackState : Int,
        isPlaying: Boolean
    ) : PlayerState {
        // Each of Media3's four playback states maps directly; isPlaying is consulted only for any
        // other value.
        return when (playbackState) {
            Player.STATE_IDLE -> {
                PlayerState.STOPPED
            }
            Player.STATE_BUFFERING -> {
                PlayerState.LOADING
            }
            Player.STATE_READY -> {
                PlayerState.READY
            }
            Player.STATE_ENDED -> {
                PlayerState.ENDED
            }
            else -> {
                if (isPlaying) {
                    PlayerState.PLAYING
                } else{
                    PlayerState.PAUSED
                }
            }
        }
    }

    init {
        val sessionToken = SessionToken(mContext, ComponentName(mContext, AudioService::class.java))
        // The controller binds to AudioService through this token, and the returned future
        // completes once the session accepts the connection.
        mediaControllerFuture = MediaController.Builder(mContext,sessionToken).buildAsync()
        // The direct executor runs controllerListener on whichever thread completes the future.
        mediaControllerFuture.addListener(
            {controllerListener()},
            MoreExecutors.directExecutor())

    }

    /**
     * Each song's mediaUrl becomes both its media id and its URI, and the subtitle doubles as the
     * artist.
     */
    override fun addMediaItems(songs: List<AudioModel>) {
        val audioMediaItems = songs.map {
            MediaItem.Builder().apply {
                setMediaId(it.mediaUrl)
                setUri(Uri.parse(it.mediaUrl))
                setMediaMetadata(
                    MediaMetadata.Builder().apply {
                        setTitle(it.title)
                        setSubtitle(it.subTitle)
                        setArtist(it.subTitle)
                        setArtworkUri(Uri.parse(it.imgUrl))
                    }.build()
                )
            }.build()
        }
        logMethodAudio("audioplayer1234_sessionToken",getMediaController())
        // Only the first item is set, replacing the current playlist; an empty list throws
        // IndexOutOfBoundsException here, even when no controller is connected.
        getMediaController()?.setMediaItem(audioMediaItems[0])
    }

    /**
     * Seeks to the item's default start before prepare, so playback begins at the chosen index
     * instead of the previous position.
     */
    override fun play(mediaItemIndex: Int) {
        getMediaController()?.apply {
            seekToDefaultPosition(mediaItemIndex)
            prepare()
            play()
        }
    }

    override fun resume() {
        getMediaController()?.play()
    }

    override fun pause() {
        getMediaController()?.pause()
    }

    override fun stop() {
        getMediaController()?.stop()
    }

    /**
     * Returns 0 while no controller is connected.
     */
    override fun getCurrentPosition(): Long {
        getMediaController()?.let { controller ->
            return controller.currentPosition
        }
        return 0
    }


    override fun destroy() {
        // releaseFuture releases the controller if it connected, or cancels the pending
        // connection.
        MediaController.releaseFuture(mediaControllerFuture)
        mediaControllerCallback = null
    }

    override fun skipToNextSong() {
        getMediaController()?.seekToNext()
    }

    override fun skipToPreviousSong() {
        getMediaController()?.seekToPrevious()
    }

    override fun getCurrentSong(): AudioModel?  =
        getMediaController()?.currentMediaItem?.toAudioModel()


    override fun seekTo(position: Long) {
        getMediaController()?.seekTo(position)
    }

    /**
     * Toggles mute: any non-zero volume becomes 0, and 0 becomes full volume 1. With no controller
     * the comparison is true, but the assignment does nothing.
     */
    override fun onVolumeClicked() {
        if (getMediaController()?.volume != 0f)
            getMediaController()?.volume = 0f
        else getMediaController()?.volume = 1f
    }

}
