/*
 * Stores the callback in the controller's playerError, replacing any earlier one. The callback
 * receives a nullable message string.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.services.AudioController

class SetPlayerErrorUseCase(private val musicController: AudioController) {
    operator fun invoke(callback: (String?) -> Unit) {
        musicController.playerError = callback
    }
}
