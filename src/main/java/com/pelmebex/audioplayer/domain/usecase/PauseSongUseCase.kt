/*
 * Calling the instance forwards straight to the controller's pause.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.services.AudioController

class PauseSongUseCase(private val musicController: AudioController) {
    operator fun invoke() {
        musicController.pause()
    }
}
