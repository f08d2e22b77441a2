/*
 * Holds every flag and model a radio detail screen needs (loading states, the loaded show, season
 * and audio, errors, dialogs, playlist paging, rental and purchase choices) in one data class.
 * Every property has a default, so the empty constructor gives an idle state, and copy() yields a
 * new state with only the named fields changed.
 */
package com.view.presentation.screens.radioDetail

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShareModel
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.models.VideoModel

/**
 * Three properties are var; assigning one changes only that instance, so an earlier copy keeps the
 * old reference. Null marks absence in the nullable fields, and toastMessage accepts any type.
 */
data class RadioDetailPageState(
    val isLoading: Boolean = false,
    val isClipDataLoading: Boolean = false,
    var showModel: ShowDetailModel?=null,
    val error: ErrorHandler? = null,
    val showNotLoggedInDialog: Boolean = false,
    val showProgressDialog: Boolean = false,
    val updateSubProperty: Boolean = false,
    var selectedSeasonModel: SeasonModel? = null,
    var fullAudioModel: FullAudioModel? = null,
    val hasGeoError: Boolean = false,
    val isSeasonChangeLoading: Boolean = false,
    val isLoadMoreLoading: Boolean = false,
    val shareModel : ShareModel? =null,
    val selectedAudioModel:VideoModel?=null,
    val showInvalidProfileTokenDialog:Boolean= false,
    val hasMoreItem: Boolean = false,
    val showRentNowPopup:Boolean= false,
    val selectedRentNowModel: RentalConfigModel? = null,
    val showRandomErrorDialog:Boolean= false,
    val randomErrorMsg:String? = null,

    val playlistItems: List<PlaylistModel>? = null,
    val isSavePlaylistLoading:Boolean = false,
    val showPlaylistDialog:Boolean= false,
    val toastMessage:Any? = null,
    val selectedPlaylistModel: VideoModel? = null,
    val isPlaylistLoadMoreLoading: Boolean = false,
    val isPlaylistHasMore: Boolean = false,

    val openPurchaseDialog:Boolean = false,
    val selectedPurchaseModel: RentInfoModel? = null,
    val selectedProductDetail: ProductDetails? = null,
    val showIAPResultDialog: Int? = null,
    val showSubscriptionPopup: Boolean = false,
    val showEarlyAccessPopup: Boolean = false

    ){
    companion object {
        /**
         * Lives on the companion, so it is read without an instance and takes no part in equals or
         * copy.
         */
        const val PAGING_LIMIT = 10
    }
}
