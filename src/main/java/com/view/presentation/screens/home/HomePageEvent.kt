/*
 * Defines the closed set of home screen events as one sealed class, so a `when` over HomePageEvent
 * can be exhaustive without an else branch. Parameterless events are data objects and the rest are
 * data classes carrying their payloads.
 */
package com.view.presentation.screens.home

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.player.models.PlayerMetaData

sealed class HomePageEvent {

    /**
     * Both the product id and the rent model are nullable, so a click can arrive with neither.
     */
    data class OnPurchaseItemButtonCLick(val productID: String?, val model: RentInfoModel?) : HomePageEvent()

    data object OnActivityResumed : HomePageEvent()

    data object OnActivityPaused : HomePageEvent()

    /**
     * Position and duration are passed through as given, with no check that position stays within
     * duration.
     */
    data class OnPlayerPositionUpdate(val currentPosition: Long, val duration: Long) : HomePageEvent()

    data object OnRetryClick : HomePageEvent()

    data class OnGenreIDChanged(val genreID : String) : HomePageEvent()

    data class OnStopMedia(val playerMetaData: PlayerMetaData) : HomePageEvent()

    /**
     * isLoading defaults to false, so a caller reporting a result only has to supply success and
     * the purchase, which may be null.
     */
    data class OnPurchaseCompleted(
        val isLoading: Boolean = false,
        val success: Boolean,
        val purchase: Purchase?
    ) : HomePageEvent()

    /**
     * shouldLoadData defaults to false, so changing visibility alone does not request a reload.
     */
    data class OnPurchaseSuccessDialogVisibilityChange(val shouldVisible: Boolean, val shouldLoadData : Boolean = false) :
        HomePageEvent()

    data object ShowLoggedInDialog : HomePageEvent()

    data object OnNotLoggedInDialogClicked : HomePageEvent()

    data object OnInvalidProfileDialogCLicked : HomePageEvent()

    data object OnVolumeClicked : HomePageEvent()

    data class OnShareClicked(val homeBannerModel: HomeBannerModel?) : HomePageEvent()

    data class OnSelectedBannerChanged(val homeBannerModel: HomeBannerModel) : HomePageEvent()

    data class OnFavoriteClicked(val homeBannerModel: HomeBannerModel) : HomePageEvent()

    data class OnHomePageDialogCloseClicked(val shouldCallCLickApi : Boolean) : HomePageEvent()

    /**
     * The selected rental config is nullable, so hiding the popup needs no model.
     */
    data class OnRentNowPopupVisibilityChanged(val shouldVisible: Boolean, val selectedRentNowModel: RentalConfigModel?) : HomePageEvent()

    data class OnHideResumeWatchingClicked(val videoModel: VideoModel?) : HomePageEvent()

    data class OnDoNotShowHomePageDialogClicked(val isChecked: Boolean) : HomePageEvent()

    data class OnPreparedPlayer(val playerMetaData: PlayerMetaData) : HomePageEvent()

}
