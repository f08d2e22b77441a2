/*
 * Holds the show detail screen's whole UI state in one data class: loading flags for the page,
 * further pages, season switches and playlist saves, plus the loaded show and selected season,
 * errors, dialog and toast triggers, trailer flags, playlist data and in-app purchase selections.
 * Every property has a default, so a no-argument instance is an idle, empty state with no dialogs,
 * volume on and trailer playback enabled.
 */
package com.view.presentation.screens.showDetail

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShareModel
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.models.VideoModel

/**
 * Updates are normally made with copy(), but showModel and selectedSeasonModel are var, so they
 * can also be reassigned on an existing instance, which changes that instance's equals and
 * hashCode results.
 */
data class ShowDetailPageState(

    val isLoading: Boolean = false,
    val isLoadMoreLoading: Boolean = false,
    val isSeasonChangeLoading: Boolean = false,

    var showModel: ShowDetailModel? = null,
    var selectedSeasonModel: SeasonModel? = null,
    val error: ErrorHandler? = null,
    val isPlayerPrepared: Boolean = false,
    val isVolumeOn: Boolean = true,
    val showNotLoggedInDialog: Boolean = false,
    val showProgressDialog: Boolean = false,
    val updateSubProperty: Boolean = false,
    val shouldTrailerPlay: Boolean = true,
    val showWifiOnlyDialog: Boolean = false,
    val showNotAllowedInCountryDialog: Boolean = false,
    val toastMessage: Any? = null,
    val playlistToastMessage: Int? = null,
    val detailError: ErrorHandler? = null,
    val currentTime: Long = 0L,

    val shareModel: ShareModel? = null,

    val playlistItems: List<PlaylistModel>? = null,

    val isSavePlaylistLoading: Boolean = false,
    val showPlaylistDialog: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,
    val showRentNowPopup: Boolean = false,
    val selectedRentNowModel: RentalConfigModel? = null,
    val selectedPlaylistModel: VideoModel? = null,
    val isPlaylistLoadMoreLoading: Boolean = false,
    val isPlaylistHasMore: Boolean = false,
    //For IAP
    val openPurchaseDialog: Boolean = false,
    val selectedPurchaseModel: RentInfoModel? = null,
    val selectedProductDetail: ProductDetails? = null,
    val showIAPResultDialog: Int? = null,
) {
    companion object{
         /**
          * Compile-time constant, read as ShowDetailPageState.PLAYLIST_LIMIT without needing a
          * state instance.
          */
         const val PLAYLIST_LIMIT = 15
    }
}
