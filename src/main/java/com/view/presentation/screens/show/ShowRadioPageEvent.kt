/*
 * Actions for the radio show screen, covering retry, taps on live channels, preparing and stopping
 * audio, and closing the country and login dialogs.
 */
package com.view.presentation.screens.show

import com.pelmebex.audioplayer.domain.model.AudioModel

sealed class ShowRadioPageEvent {
    data object OnRetryClick : ShowRadioPageEvent()
    /**
     * Identifies the tapped channel by list position rather than by model.
     */
    data class OnLiveChannelClick(val index : Int) : ShowRadioPageEvent()
    data class OnPreparedAudioPlayer(val playerMetaData: AudioModel) : ShowRadioPageEvent()

    data object OnNotAllowedInCountryDialogClosed : ShowRadioPageEvent()

    data object OnLoginDialogClosed : ShowRadioPageEvent()
    data class OnStopAudioMedia(val playerMetaData: AudioModel) : ShowRadioPageEvent()
}
