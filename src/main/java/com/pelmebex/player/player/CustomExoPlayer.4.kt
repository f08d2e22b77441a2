package com.pelmebex.player.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import com.google.android.gms.cast.MediaSeekOptions
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.PlayerMetaData

@Preview
@Composable
private fun CustomExoPlayerPreview() {
    CustomExoPlayer(
        playerMetaData = PlayerMetaData(
            "",
            "",
            "",
            subtitleUrl = "",
        )
    )
}

private fun fastForwardAndSeek(exoPlayer: ExoPlayer, playbackPosition: MutableLongState, playbackDuration: MutableLongState) {
    // The target comes from the locally tracked position and duration, so these states must stay
    // current even while casting.
    val fastForwardPosition = PlayerUtils.fastForward(
        playbackPosition = playbackPosition.longValue,
        playbackDuration = playbackDuration.longValue
    )
    // While a cast device is connected, the seek goes only to the remote client and the local
    // player is left alone. If that client is null, no seek happens at all.
    if (CastManager.isCastDeviceConnected()) {
        CastManager.castRemoteMediaClient?.apply {
            seek(
                MediaSeekOptions.Builder()
                    .setPosition(fastForwardPosition)
                    .build()
            )
        }
    } else {
        exoPlayer.seekTo(fastForwardPosition)
    }
}

private fun rewindAndSeek(exoPlayer: ExoPlayer, playbackPosition: MutableLongState) {
    val rewindPosition = PlayerUtils.rewind(playbackPosition.longValue)
    // Same routing as fast-forward: a remote seek while casting, a local seek otherwise, never
    // both.
    if (CastManager.isCastDeviceConnected()) {
        CastManager.castRemoteMediaClient?.apply {
            seek(
                MediaSeekOptions.Builder()
                    .setPosition(rewindPosition)
                    .build()
            )
        }
    } else {
        exoPlayer.seekTo(rewindPosition)
    }
}

private fun setLifecycleEvent(lifecycleEventState: MutableState<Lifecycle.Event>, event: Lifecycle.Event) {
    lifecycleEventState.value = event
}

internal fun MutableIntState.setSeekIndex(index: Int) {
    intValue = index
}

internal fun MutableLongState.setPlaybackPosition(position: Long) {
    longValue = position
}

internal fun MutableLongState.setPlaybackDuration(duration: Long) {
    longValue = duration
}

private fun MutableIntState.setSelectedIndex(index: Int) {
    intValue = index
}

private fun MutableLongState.setSeekTarget(index: Long) {
    longValue = index
}
