/*
 * Defines the closed set of actions the rental page can report, covering banner interactions,
 * media player lifecycle, purchase flow dialogs and filter changes. Data objects carry no payload,
 * while data classes bundle the values each action needs. Because the class is sealed, a `when`
 * over it can be exhaustive, so a new subclass forces every such handler to cover it.
 */
package com.view.presentation.screens.rental

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.player.models.PlayerMetaData

sealed class RentalPageEvent {

    /**
     * The banner is nullable here, unlike the favorite and selection events, so sharing can be
     * raised without one.
     */
    data class OnShareClicked(
        val homeBannerModel: HomeBannerModel?
    ) : RentalPageEvent()

    data class OnFavoriteClicked(
        val homeBannerModel: HomeBannerModel
    ) : RentalPageEvent()

    data class OnSelectedBannerChanged(
        val homeBannerModel: HomeBannerModel
    ) : RentalPageEvent()

    data object OnLoadMore : RentalPageEvent()

    data object OnVolumeClicked : RentalPageEvent()

    data class OnPlayerPositionUpdate(
        val currentPosition: Long,
        val duration: Long
    ) : RentalPageEvent()

    data class OnStopMedia(
        val playerMetaData: PlayerMetaData
    ) : RentalPageEvent()

    data object OnActivityPaused : RentalPageEvent()

    data object OnActivityResumed : RentalPageEvent()

    data class OnPreparedPlayer(
        val playerMetaData: PlayerMetaData
    ) : RentalPageEvent()

    /**
     * shouldLoadData defaults to false, so callers that only toggle the dialog can omit it.
     */
    data class OnPurchaseSuccessDialogVisibilityChange(
        val shouldVisible: Boolean,
        val shouldLoadData: Boolean = false
    ) : RentalPageEvent()

    data class OnPurchaseItemButtonCLick(
        val productID: String?,
        val model: RentInfoModel?
    ) : RentalPageEvent()

    data object OnRetryClick : RentalPageEvent()

    data object OnNotLoggedInDialogClicked : RentalPageEvent()

    data object OnInvalidProfileDialogCLicked : RentalPageEvent()

    data class OnOrderTypeChanged(
        val orderType: OrderTypeModel
    ) : RentalPageEvent()

    data class OnItemTypeChanged(
        val itemType: ItemTypeModel
    ) : RentalPageEvent()

    data class OnRentNowPopupVisibilityChanged(
        val shouldVisible: Boolean,
        val selectedRentNowModel: RentalConfigModel?
    ) : RentalPageEvent()

    /**
     * This has the same payload shape as OnPurchaseItemButtonCLick but is a separate type, so
     * handlers can tell live channel purchases apart.
     */
    data class OnPurchaseLiveChannelButtonCLick(
        val productID: String?,
        val model: RentInfoModel?
    ) : RentalPageEvent()

    data object AfterLiveChannelItemDetailChecked : RentalPageEvent()

    /**
     * The purchase is the Play Billing Purchase object, nullable, and isLoading defaults to false.
     */
    data class OnPurchaseCompleted(
        val isLoading: Boolean = false,
        val success: Boolean,
        val purchase: Purchase?
    ) : RentalPageEvent()

}
