/*
 * Passes the Long position unchanged to the controller's seekTo.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.services.AudioController

class SeekSongToPositionUseCase(private val musicController: AudioController) {
    operator fun invoke(position: Long) {
        musicController.seekTo(position)
    }
}
