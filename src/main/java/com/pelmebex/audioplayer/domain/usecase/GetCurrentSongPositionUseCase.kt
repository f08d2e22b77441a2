/*
 * Returns the position from the controller's getCurrentPosition, unmodified.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.services.AudioController

class GetCurrentSongPositionUseCase(private val musicController: AudioController) {
    operator fun invoke(): Long = musicController.getCurrentPosition()
}
