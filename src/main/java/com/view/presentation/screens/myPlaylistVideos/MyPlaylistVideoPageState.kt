/*
 * Carries the display state of a playlist video screen: loading flags, playlist and selected
 * video, error and toast data, and visibility flags for dialogs and popups.
 */
package com.view.presentation.screens.myPlaylistVideos

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.VideoModel

/**
 * hasMoreItem defaults from the playlist size only at construction: 15 items gives true, 14 or a
 * null playlist gives false. copy() keeps the existing value unless it is passed explicitly.
 */
data class MyPlaylistVideoPageState(
    val isLoading: Boolean = false,
    var playlistModel: PlaylistModel? = null,
    val selectedVideoModel: VideoModel? = null,
    val error: ErrorHandler? = null,
    val isSubItemLoading: Boolean = false,
    val hasShowFetched: Boolean = false,
    val showProgressDialog: Boolean = false,
    val toastMessage: Any? = null,
    val hasMoreItem: Boolean = (playlistModel?.itemList?.size ?: 0) >= PAGING_LIMIT,
    var fullAudioModel: FullAudioModel? = null,
    val showRandomErrorDialog: Boolean = false,
    val randomErrorMsg: String? = null,
    val hasGeoError: Boolean = false,
    val showNotLoggedInDialog: Boolean = false,
    val showRentNowPopup: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,
    val selectedRentNowModel: RentalConfigModel? = null,
    val showSubscriptionPopup: Boolean = false,
    val showEarlyAccessPopup: Boolean = false
) {
    companion object {
        /**
         * Threshold that a full item list must reach before hasMoreItem defaults to true.
         */
        const val PAGING_LIMIT = 15
    }
}
