/*
 * Lists the player-screen actions as a sealed hierarchy, so a `when` over an event can be
 * exhaustive. Only two cases carry data, and the rest are singleton objects.
 */
package com.pelmebex.audioplayer.presentation.player

import com.pelmebex.audioplayer.domain.model.AudioModel

sealed class AudioPlayerEvent {
    /**
     * The song is nullable, so handlers must cope with a selection that carries no song.
     */
    data class OnSongSelected(val selectedSong: AudioModel?) : AudioPlayerEvent()

    data class SeekSongToPosition(val position: Long) : AudioPlayerEvent()

    data object ResumeSong : AudioPlayerEvent()

    data object PauseSong : AudioPlayerEvent()

    data object SkipToNextSong : AudioPlayerEvent()

    data object SkipToPreviousSong : AudioPlayerEvent()

    data object OnVolumeClicked : AudioPlayerEvent()

    data object DestroyPlayer : AudioPlayerEvent()

    data object OnFastForwardClicked : AudioPlayerEvent()

    data object OnRewindClicked : AudioPlayerEvent()
}
