/*
 * Passes the media item index unchanged to the controller's play.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.services.AudioController

class PlaySongUseCase(private val musicController: AudioController) {
    operator fun invoke(mediaItemIndex: Int) {
        musicController.play(mediaItemIndex)
    }
}
