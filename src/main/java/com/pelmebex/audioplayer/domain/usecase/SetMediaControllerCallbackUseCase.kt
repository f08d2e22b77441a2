/*
 * Assigns the given callback to the controller's mediaControllerCallback. The property holds a
 * single function, so each call replaces the callback set before it.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.common.PlayerState
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.domain.services.AudioController

class SetMediaControllerCallbackUseCase(private val musicController: AudioController) {
    operator fun invoke(callback: (Boolean, PlayerState, AudioModel?, Long, Long, Boolean, Boolean, Boolean) -> Unit) {
        musicController.mediaControllerCallback = callback
    }
}
