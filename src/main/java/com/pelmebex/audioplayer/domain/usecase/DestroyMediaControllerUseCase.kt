/*
 * Invoking this forwards straight to the controller's destroy, with no checks or extra steps.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.services.AudioController

class DestroyMediaControllerUseCase(private val musicController: AudioController) {
    operator fun invoke() {
        musicController.destroy()
    }
}
