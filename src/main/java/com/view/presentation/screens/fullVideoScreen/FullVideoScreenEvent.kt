/*
 * Defines the closed set of events the full-video screen can raise: player preparation, ads and
 * position, activity pause and resume, dialog and popup visibility, purchases and rentals,
 * sharing, seasons and episodes, reactions, playlists and back navigation. Because the class is
 * sealed, a `when` over these events can be exhaustive, so any new subtype must be handled
 * wherever such a `when` is used as an expression. Events without payload are data objects; the
 * rest carry their inputs as data class fields and compare equal when those fields match.
 */
package com.view.presentation.screens.fullVideoScreen

import com.android.billingclient.api.Purchase
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.domain.models.FullVideoModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.player.models.PlayerMetaData

sealed class FullVideoScreenEvent{
    data class OnPreparedPlayer(val playerMetaData: PlayerMetaData):FullVideoScreenEvent()
    data class OnAdStatusUpdated(val isAdsPlaying:Boolean):FullVideoScreenEvent()
    data object OnRetryClick: FullVideoScreenEvent()
    data object OnActivityPaused: FullVideoScreenEvent()
    data object OnActivityResume: FullVideoScreenEvent()
    data class OnStopMedia(val playerMetaData: PlayerMetaData):FullVideoScreenEvent()
    data object OnLoadMoreCLiked : FullVideoScreenEvent()
    /**
     * The nullable fullVideoModel lets this event be sent without a model, and
     * hasClickedOnStartOver travels alongside the visibility flag in the same event.
     */
    data class OnResumeDialogVisibilityChanged(val shouldVisible:Boolean,
                                               val hasClickedOnStartOver:Boolean,val fullVideoModel: FullVideoModel?):FullVideoScreenEvent()
    data object OnNextMediaPlay : FullVideoScreenEvent()
    data class OnPlayerPositionUpdate(val currentPosition:Long,val duration:Long) : FullVideoScreenEvent()
    data class OnSubscriptionPopupVisibilityChanged(val shouldVisible:Boolean):FullVideoScreenEvent()
    data class OnRentNowPopupVisibilityChanged(val shouldVisible:Boolean,
                                               val selectedRentNowModel :RentalConfigModel?):FullVideoScreenEvent()
    data class OnShareButtonClick(val socialPackage:String):FullVideoScreenEvent()
    data class OnSeasonChanged(val seasonModel: SeasonModel?):FullVideoScreenEvent()
    data class OnEpisodeClick(val model: VideoModel):FullVideoScreenEvent()
    data class OnReactionClicked(val showDetailModel: ShowDetailModel,
                                 val reactionType: AddReactionQuery.ReactionType):FullVideoScreenEvent()
    /**
     * isLoading defaults to false, so a finished purchase needs only success and purchase;
     * purchase is nullable, so a failed result can be sent without one.
     */
    data class OnPurchaseCompleted(val isLoading:Boolean = false,val success:Boolean, val purchase: Purchase?):FullVideoScreenEvent()
    /**
     * shouldLoadData defaults to false, so a caller that only toggles the dialog can leave it out.
     */
    data class OnPurchaseSuccessDialogVisibilityChange(val shouldVisible:Boolean,val shouldLoadData:Boolean = false):FullVideoScreenEvent()
    /**
     * Both fields are nullable, so the event can be sent with either value missing.
     */
    data class OnPurchaseItemButtonCLick(val productID: String?,val model: RentInfoModel?):FullVideoScreenEvent()
    data object OnNotLoggedInDialogClicked:FullVideoScreenEvent()
    data object OnRandomErrorDialogButtonClicked:FullVideoScreenEvent()
    data object OnInvalidProfileDialogCLicked:FullVideoScreenEvent()
    data object OnPlaylistClicked:FullVideoScreenEvent()
    data object OnLoadMorePlaylist:FullVideoScreenEvent()
    data object OnClosePlaylistDialog:FullVideoScreenEvent()
    data class OnCreatePlaylistClicked(val title:String) : FullVideoScreenEvent()

    data class OnPlaylistItemClicked(val playlistModel: PlaylistModel, val shouldAdd:Boolean):FullVideoScreenEvent()
    data object OnBackPressed:FullVideoScreenEvent()
}
