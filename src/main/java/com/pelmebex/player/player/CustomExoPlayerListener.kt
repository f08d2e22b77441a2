/*
 * Turns ExoPlayer playback events into Compose state holders that the UI reads: loading and
 * prepared flags, control and watermark visibility, position, duration and video size. The first
 * ready state runs the prepared callback. If a cast device is connected and the media is not a
 * trailer, that first ready state also hands playback to the cast device. The ended state triggers
 * the completion callback. Errors are only logged.
 */
package com.pelmebex.player.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.utils.UtilMethodsExo

class CustomExoPlayerListener(
    private var player: ExoPlayer,
    private var isTrailer: Boolean,
    private val onPrepared: ((PlayerMetaData) -> Unit)?,
    private var playerMetaData: PlayerMetaData,
    private var onMediaCompleted: ((PlayerMetaData) -> Unit)?,
    private var playerPlaybackState: MutableIntState,
    private var isLoading: MutableState<Boolean>,
    private var isPrepared: MutableState<Boolean>,
    private var shouldShowControls: MutableState<Boolean>,
    private var showWaterMark: MutableState<Boolean>,
    private var playerCurrentPosition: MutableLongState,
    private var playerDuration: MutableLongState,
    private var videoActualSize: MutableState<VideoSize?>,
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        playerPlaybackState.intValue = player.playbackState

        UtilMethodsExo.logMethodExo("playerEVENT1234_playbackState", playbackState)
        when (playbackState) {
            Player.STATE_READY -> {
                // isPrepared makes sure the first-ready work runs only once. A return to READY
                // after buffering does not repeat the callback or the cast handoff.
                if (!isPrepared.value) {
                    if (CastManager.isCastDeviceConnected() && !isTrailer) {
                        // Local playback is paused so the media does not play both locally and on
                        // the cast device.
                        player.pause()
                        CastManager.playCastMedia()
                        shouldShowControls.value = true
                    }
                    showWaterMark.value = true
                    onPrepared?.invoke(playerMetaData)
                }
                isPrepared.value = true
                isLoading.value = false
                // Position and duration are updated only on READY transitions, not continuously.
                playerCurrentPosition.longValue = player.currentPosition
                playerDuration.longValue = player.duration
            }

            Player.STATE_ENDED -> {
                onMediaCompleted?.invoke(playerMetaData)
            }

            Player.STATE_BUFFERING -> {
                isLoading.value = true
            }

            // IDLE is treated as loading, the same as buffering.
            Player.STATE_IDLE -> {
                isLoading.value = true
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        val videoSizeStr =
            "${videoSize.width.toString()} - ${videoSize.height} - ${player.isPlayingAd}"
        UtilMethodsExo.logMethodExo("watermark1234_videoSize", videoSizeStr)
        // While an ad plays the size is set to null, so ad dimensions are never stored as the
        // content's size.
        videoActualSize.value = if (!player.isPlayingAd) videoSize else null
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        // No state is changed here; the error is only written to the log.
        UtilMethodsExo.logMethodExo("playerEVENT1234_onPlayerError", error.message)
    }
}
