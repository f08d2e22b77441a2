/*
 * Wraps the audio player view model as a function value; invoking it forwards each event to
 * onEvent.
 */
package com.view.presentation.screens.main

import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.pelmebex.audioplayer.presentation.player.AudioPlayerViewModel

class AudioPlayerEventHandler(private val receiver: AudioPlayerViewModel) : (AudioPlayerEvent) -> Unit {
    override fun invoke(event: AudioPlayerEvent) {
        receiver.onEvent(event)
    }
}
