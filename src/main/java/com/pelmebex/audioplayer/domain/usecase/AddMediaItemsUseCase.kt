/*
 * Passes a song list unchanged to the controller's addMediaItems, so it can be called like a
 * function through invoke.
 */
package com.pelmebex.audioplayer.domain.usecase

import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.domain.services.AudioController

class AddMediaItemsUseCase(private val musicController: AudioController) {
    operator fun invoke(songs: List<AudioModel>) {
        musicController.addMediaItems(songs)
    }
}
