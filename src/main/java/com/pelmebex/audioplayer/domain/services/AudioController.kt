/*
 * Declares the playback operations that the use cases delegate to. Results come back through two
 * nullable callback properties, which callers assign, rather than through return values.
 */
package com.pelmebex.audioplayer.domain.services

import com.pelmebex.audioplayer.common.PlayerState
import com.pelmebex.audioplayer.domain.model.AudioModel

interface AudioController {
    /**
     * The eight arguments are positional and unnamed, so whoever sets the callback and whoever
     * invokes it must agree on their order.
     */
    var mediaControllerCallback:
        (
            (
                Boolean,
                PlayerState,
                AudioModel?,
                Long,
                Long,
                Boolean,
                Boolean,
                Boolean,
            ) -> Unit
        )?

    var playerError: ((String?) -> Unit)?

    fun addMediaItems(songs: List<AudioModel>)

    fun play(mediaItemIndex: Int)

    fun pause()

    fun resume()

    fun stop()

    fun seekTo(position: Long)

    fun skipToNextSong()

    fun skipToPreviousSong()

    fun onVolumeClicked()

    fun getCurrentPosition(): Long

    fun getCurrentSong(): AudioModel?

    fun destroy()
}
