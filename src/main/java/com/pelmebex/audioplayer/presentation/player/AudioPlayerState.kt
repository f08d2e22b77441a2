package com.pelmebex.audioplayer.presentation.player

import com.pelmebex.audioplayer.common.PlayerState
import com.pelmebex.audioplayer.domain.model.AudioModel

/**
 * What the mini-player shows, copied by AudioPlayerViewModel from the selected song and the
 * controller's callbacks. Positions are in milliseconds. errorMessage holds a player error for one
 * second; hasAudioCompleted is set when the song ends and cleared when another is selected.
 */
data class AudioPlayerState(
    val audioModel: AudioModel? = null,
    val isPlaying: Boolean = false,
    val playerState: PlayerState = PlayerState.IDLE,
    val currentPosition: Long = 0L,
    val totalDuration: Long = 0L,
    val isShuffle: Boolean = false,
    val isRepeat: Boolean = false,
    val isMuted: Boolean = false,
    val errorMessage: String? = null,
    val showBottomPlayer: Boolean = false,
    val hasAudioCompleted: Boolean = false,
)
