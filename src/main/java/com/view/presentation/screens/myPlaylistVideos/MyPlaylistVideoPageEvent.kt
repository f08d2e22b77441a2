/*
 * Sealed set of events for the playlist video page: data objects carry no payload, while data
 * classes carry a nullable selected video, a nullable rental config or a visibility flag, so a
 * `when` over them can be exhaustive.
 */
package com.view.presentation.screens.myPlaylistVideos

import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.VideoModel

sealed class MyPlaylistVideoPageEvent {
    data class OnAudioClicked(val selectedAudioClip: VideoModel?) :MyPlaylistVideoPageEvent()
    data class OnDeletePlaylistClicked(val selectedVideoModel: VideoModel?) :MyPlaylistVideoPageEvent()
    data object OnRetryClick : MyPlaylistVideoPageEvent()
    data object OnLoadMore : MyPlaylistVideoPageEvent()
    data object OnRandomErrorDialogButtonClicked : MyPlaylistVideoPageEvent()
    data object OnNotAllowedInCountryDialogClosed: MyPlaylistVideoPageEvent()
    data object OnInvalidProfileDialogCLicked: MyPlaylistVideoPageEvent()

    /**
     * shouldVisible true asks to show the popup and false to hide it; the config may be null.
     */
    data class OnRentNowPopupVisibilityChanged(val shouldVisible:Boolean, val selectedRentNowModel: RentalConfigModel?): MyPlaylistVideoPageEvent()
    data class OnSubscriptionPopupVisibilityChanged(val shouldVisible:Boolean): MyPlaylistVideoPageEvent()
}
