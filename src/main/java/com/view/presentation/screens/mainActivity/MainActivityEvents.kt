/*
 * Sealed event hierarchy for the main activity: because every subclass is declared here, a when
 * over these events can be exhaustive, and each case carries a Boolean flag, an AudioModel, or
 * nothing.
 */
package com.view.presentation.screens.mainActivity

import com.pelmebex.audioplayer.domain.model.AudioModel

sealed class MainActivityEvents {

    data class OnAnnouncementPopupVisibilityChange(val shouldShow: Boolean) : MainActivityEvents()
    data class OnUpdateAudioModel(val playerMetaData: AudioModel) : MainActivityEvents()
    data class OnSubscriptionPopupVisibilityChanged(val shouldVisible: Boolean) :
        MainActivityEvents()

    /**
     * Cases without a payload are data objects, so each has one shared instance and a readable
     * toString.
     */
    data object ResetSubNav : MainActivityEvents()
    data object OnSkipUpdateClicked : MainActivityEvents()
    data object OnNotAllowedInCountryDialogClosed : MainActivityEvents()
    data class OnPreparedAudioPlayer(val playerMetaData: AudioModel) : MainActivityEvents()
    data class OnStopAudioMedia(val playerMetaData: AudioModel) : MainActivityEvents()
    data class OnRandomErrorDialogButtonClicked(val shouldPerformLogout: Boolean) : MainActivityEvents()
}
