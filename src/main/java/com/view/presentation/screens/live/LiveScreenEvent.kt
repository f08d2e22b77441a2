/*
 * Defines a closed set of screen events as a sealed class, so a `when` over LiveScreenEvent can be
 * exhaustive without an else branch. Cases without a payload are data objects, which are
 * singletons with a generated toString. Cases that carry input are data classes, which compare by
 * value.
 */
package com.view.presentation.screens.live

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.LiveEventModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.player.models.PlayerMetaData

sealed class LiveScreenEvent {

    data object StartCloseChannelListTimer : LiveScreenEvent()

    /**
     * Carries both the position and the text of the chosen day, and nothing here checks that the
     * two agree.
     */
    data class OnDayChanged(val index: Int, val value: String) : LiveScreenEvent()

    data object OnLoginDialogClosed : LiveScreenEvent()

    data class OnEpgProgramClicked(val item: LiveEventModel?) : LiveScreenEvent()

    data class OnReminderClicked(val item: LiveEventModel?) : LiveScreenEvent()

    data object OnCloseReminderDialog : LiveScreenEvent()

    data object OnNotAllowedInCountryDialogClosed : LiveScreenEvent()

    data object OnShareButtonClick : LiveScreenEvent()

    data object OnShareEventCompleted : LiveScreenEvent()

    /**
     * Retry carries the radio flag itself rather than relying on stored state, so each retry names
     * the mode it is for.
     */
    data class OnRetryClick(val isRadioSelected: Boolean) : LiveScreenEvent()

    data class OnRadioTVModeChanged(val isRadioSelected: Boolean) : LiveScreenEvent()

    /**
     * The audio events carry AudioModel and the video events below carry PlayerMetaData, so the
     * two kinds of player stay separate types.
     */
    data class OnStopAudioMedia(val playerMetaData: AudioModel) : LiveScreenEvent()

    data class OnPreparedAudioPlayer(val playerMetaData: AudioModel) : LiveScreenEvent()

    data class OnStopMedia(val playerMetaData: PlayerMetaData) : LiveScreenEvent()

    data class OnPreparedPlayer(val playerMetaData: PlayerMetaData) : LiveScreenEvent()

    data object OnActivityPaused : LiveScreenEvent()

    data object OnActivityResume : LiveScreenEvent()

    data object OnBackPressed : LiveScreenEvent()

    data class OnLiveChannelClick(val index: Int) : LiveScreenEvent()

    /**
     * The selected rental config is nullable, so the popup can be hidden without passing a config.
     */
    data class OnRentNowPopupVisibilityChanged(
        val shouldVisible: Boolean, val selectedRentNowModel: RentalConfigModel?
    ) : LiveScreenEvent()

    /**
     * shouldLoadData defaults to false, so a caller that passes only the visibility flag asks for
     * no data load.
     */
    data class OnPurchaseSuccessDialogVisibilityChange(
        val shouldVisible: Boolean, val shouldLoadData: Boolean = false
    ) : LiveScreenEvent()

    data class OnPurchaseItemButtonCLick(
        val productID: String?,
        val model: RentInfoModel?
    ) : LiveScreenEvent()

    data class OnSubscriptionPopupVisibilityChanged(
        val shouldVisible: Boolean
    ) : LiveScreenEvent()

    data object OnChannelExpiredDialogClicked : LiveScreenEvent()

    /**
     * success has no default and must always be given, while isLoading defaults to false. The Play
     * Billing Purchase is nullable, so a failed result can be sent without one.
     */
    data class OnPurchaseCompleted(
        val isLoading: Boolean = false,
        val success: Boolean,
        val purchase: Purchase?
    ) : LiveScreenEvent()

    data class OnRandomErrorDialogButtonClicked(
        val shouldPerformLogout: Boolean
    ) : LiveScreenEvent()
}
