/*
 * Forwards a volume click to the controller's onVolumeClicked, which decides what the click
 * changes.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.services.AudioController

class VolumeClickedUseCase(private val musicController: AudioController) {
    operator fun invoke() {
        musicController.onVolumeClicked()
    }
}
