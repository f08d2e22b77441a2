/*
 * Calls skipToPreviousSong, then reads the controller's current song after that call returns. It
 * passes that song, which may be null, to the UI callback.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.domain.services.AudioController

class SkipToPreviousSongUseCase(private val musicController: AudioController) {
    operator fun invoke(updateHomeUi: (AudioModel?) -> Unit) {
        musicController.skipToPreviousSong()
        updateHomeUi(musicController.getCurrentSong())
    }
}
