/*
 * Defines the closed set of events a radio detail page can raise, from lifecycle and paging
 * through playback, playlists, sharing, reactions and purchases, each one a subtype of a single
 * sealed class. Events with no input are data objects, so each is a single shared instance. Events
 * that need input are data classes, compared by value. Because the hierarchy is sealed, an
 * exhaustive when over it stops compiling until any newly added subtype is handled.
 */
package com.view.presentation.screens.radioDetail

import com.android.billingclient.api.Purchase
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.audioplayer.domain.model.AudioModel

sealed class RadioDetailPageEvent {
    data object OnRetryClick : RadioDetailPageEvent()
    data object OnLoadMoreCLiked : RadioDetailPageEvent()
    /**
     * The season is nullable, so a handler has to accept this event with no season in it.
     */
    data class OnSeasonChanged(val seasonModel: SeasonModel?) : RadioDetailPageEvent()
    data object OnActivityPaused : RadioDetailPageEvent()
    data class OnPreparedAudioPlayer(val playerMetaData: AudioModel) :
        RadioDetailPageEvent()

    data class OnStopAudioMedia(val playerMetaData: AudioModel) : RadioDetailPageEvent()
    data object OnActivityResumed : RadioDetailPageEvent()

    data object OnClosePlaylistDialog : RadioDetailPageEvent()
    data class OnAddPlaylistClicked(val videoModel: VideoModel?) : RadioDetailPageEvent()
    data object OnLoadMorePlaylist : RadioDetailPageEvent()
    data object OnPlaylistUpdatedFromPlayer : RadioDetailPageEvent()

    /**
     * One event type covers both values of shouldAdd for the same playlist; the video may be null.
     */
    data class OnPlaylistItemClicked(
        val videoModel: VideoModel?,
        val playlistModel: PlaylistModel,
        val shouldAdd: Boolean
    ) : RadioDetailPageEvent()

    data class OnCreatePlaylistClicked(val videoModel: VideoModel?, val title: String) :
        RadioDetailPageEvent()

    data class OnFavoriteClicked(val showDetailModel: ShowDetailModel) : RadioDetailPageEvent()
    data class OnShowShareClicked(val showModel: ShowDetailModel?) : RadioDetailPageEvent()

    data class OnShareClicked(val videoModel: VideoModel?) : RadioDetailPageEvent()
    data class OnReactionClicked(
        val showDetailModel: ShowDetailModel,
        val reactionType: AddReactionQuery.ReactionType
    ) : RadioDetailPageEvent()

    data class OnPurchaseItemButtonCLick(
        val productID: String?,
        val model: RentInfoModel?
    ) : RadioDetailPageEvent()

    /**
     * isLoading defaults to false, so a call that passes only success and purchase reports false
     * for it; the Play Billing Purchase may be null.
     */
    data class OnPurchaseCompleted(
        val isLoading: Boolean = false,
        val success: Boolean,
        val purchase: Purchase?
    ) : RadioDetailPageEvent()

    data class OnRentNowPopupVisibilityChanged(
        val shouldVisible: Boolean,
        val selectedRentNowModel: RentalConfigModel?
    ) :
        RadioDetailPageEvent()

    /**
     * If shouldLoadData is omitted it is false, so only an explicit true asks for it.
     */
    data class OnPurchaseSuccessDialogVisibilityChange(
        val shouldVisible: Boolean,
        val shouldLoadData: Boolean = false
    ) : RadioDetailPageEvent()

    data class OnSubscriptionPopupVisibilityChanged(val shouldVisible: Boolean) :
        RadioDetailPageEvent()

    data class OnAudioClicked(val selectedAudioClip: VideoModel?) : RadioDetailPageEvent()

    /**
     * These dialog events carry no payload, so a handler can match each singleton directly.
     */
    data object OnNotLoggedInDialogClicked : RadioDetailPageEvent()
    data object OnNotAllowedInCountryDialogClosed : RadioDetailPageEvent()
    data object OnInvalidProfileDialogCLicked : RadioDetailPageEvent()
    data object OnRandomErrorDialogButtonClicked : RadioDetailPageEvent()

}
