/*
 * Defines the closed set of things that can happen on the show detail screen: user taps, dialog
 * results, activity lifecycle changes, player callbacks and billing outcomes, each carried to
 * whatever handles this type. Events with no payload are data objects, so every instance of one is
 * the same value. Events with a payload are data classes, so two events with equal fields compare
 * equal. Purchase comes from the Google Play Billing Library.
 */
package com.view.presentation.screens.showDetail

import com.android.billingclient.api.Purchase
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.player.models.PlayerMetaData

/**
 * Being sealed, a when over this type can be exhaustive, so adding an event makes each such when
 * fail to compile until it handles the new case.
 */
sealed class ShowDetailPageEvent {

    data object OnRetryClick : ShowDetailPageEvent()

    data object OnLoadMoreCLiked : ShowDetailPageEvent()

    /**
     * The season is nullable, so a handler has to decide what a null selection means.
     */
    data class OnSeasonChanged(
        val seasonModel: SeasonModel?,
    ) : ShowDetailPageEvent()

    data object OnVolumeClicked : ShowDetailPageEvent()

    data object OnTrailerShouldPlay : ShowDetailPageEvent()

    data class OnFavoriteClicked(
        val showDetailModel: ShowDetailModel,
    ) : ShowDetailPageEvent()

    data class OnReactionClicked(
        val showDetailModel: ShowDetailModel,
        val reactionType: AddReactionQuery.ReactionType,
    ) : ShowDetailPageEvent()

    data class OnShareClicked(
        val videoModel: VideoModel?,
    ) : ShowDetailPageEvent()

    data class OnShowShareClicked(val showModel: ShowDetailModel?) : ShowDetailPageEvent()

    data class OnDownloadClicked(
        val videoModel: VideoModel?,
    ) : ShowDetailPageEvent()

    data class OnAddPlaylistClicked(
        val videoModel: VideoModel?,
    ) : ShowDetailPageEvent()

    data object OnClosePlaylistDialog : ShowDetailPageEvent()
    data object OnLoadMorePlaylist : ShowDetailPageEvent()

    /**
     * Adding and removing go through this one event, and shouldAdd is the only field that tells
     * them apart.
     */
    data class OnPlaylistItemClicked(
        val videoModel: VideoModel?,
        val playlistModel: PlaylistModel,
        val shouldAdd: Boolean,
    ) : ShowDetailPageEvent()

    data class OnCreatePlaylistClicked(val videoModel: VideoModel?, val title: String) :
        ShowDetailPageEvent()

    data object OnInvalidProfileDialogCLicked : ShowDetailPageEvent()
    data object OnNotAllowedInCountryDialogClosed : ShowDetailPageEvent()

    data object OnNotLoggedInDialogClicked : ShowDetailPageEvent()

    data object OnActivityPaused : ShowDetailPageEvent()
    data object OnActivityResumed : ShowDetailPageEvent()

    data class OnStopMedia(val playerMetaData: PlayerMetaData) : ShowDetailPageEvent()
    data class OnPreparedPlayer(val playerMetaData: PlayerMetaData) : ShowDetailPageEvent()

    data class OnPlayerPositionUpdate(
        val currentPosition: Long,
        val duration: Long
    ): ShowDetailPageEvent()

    /**
     * Built with no argument, this event carries shouldStartDownload as false.
     */
    data class OnWifiOnlyDialogClicked(val shouldStartDownload : Boolean = false) : ShowDetailPageEvent()


    data class OnRentNowPopupVisibilityChanged(
        val shouldVisible: Boolean,
        val selectedRentNowModel: RentalConfigModel?,
    ) : ShowDetailPageEvent()

    /**
     * Only shouldVisible must be given; shouldLoadData is false unless the sender sets it.
     */
    data class OnPurchaseSuccessDialogVisibilityChange(
        val shouldVisible: Boolean,
        val shouldLoadData: Boolean = false
    ) : ShowDetailPageEvent()

    data class OnPurchaseItemButtonCLick(
        val productID: String?,
        val model: RentInfoModel?,
    ) : ShowDetailPageEvent()

    /**
     * Purchase is nullable, so a failed or unfinished result can be sent with success false and no
     * purchase object.
     */
    data class OnPurchaseCompleted(
        val isLoading: Boolean = false,
        val success: Boolean,
        val purchase: Purchase?,
    ) : ShowDetailPageEvent()


}
