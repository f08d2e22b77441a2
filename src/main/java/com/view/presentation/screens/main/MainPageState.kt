/*
 * Holds one snapshot of the main screen's UI state: the signed-in user, flags for which dialogs
 * and loaders are showing, playlist paging flags, the selected audio and rental items, and error,
 * toast and activation-PIN payloads. Every property has a default, so the no-argument constructor
 * gives the starting state with nothing shown.
 */
package com.view.presentation.screens.main

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.audioplayer.domain.model.AudioModel

/**
 * As a data class it supports copy with only named fields changed and compares states field by
 * field; the two full-audio fields alone are var, so they can be reassigned in place.
 */
data class MainPageState(
    val mainUserModel: UserModel? = null,
    val showTVLoginSuccessConfirmationDialog: Boolean = false,
    val showLoginDialog: Boolean = false,
    val authResult: AuthResult? = null,
    val apiError: ErrorHandler? = null,
    val showPlaylistDialog: Boolean = false,
    val isPlaylistLoadMoreLoading: Boolean = false,
    val isPlaylistHasMore: Boolean = false,
    val hasPlaylistClicked: Boolean = false,
    val toastMessage: Any? = null,
    val playlistItems: List<PlaylistModel>? = null,
    val isSavePlaylistLoading: Boolean = false,
    val showNotLoggedInDialog: Boolean = false,
    val showProgressDialog: Boolean = false,
    val selectedAudioModel: AudioModel? = null,
    val selectedAudioDataModel: VideoModel? = null,
    val showInvalidProfileTokenDialog: Boolean = false,
    var fullAudioModel: FullAudioModel? = null,
    var fullAudioModelForPlaylist: FullAudioModel? = null,
    val hasGeoError: Boolean = false,
    val showRentNowPopup : Boolean = false,
    val selectedRentNowModel: RentalConfigModel? = null,
    val showRandomErrorDialog: Boolean = false,
    val randomErrorMsg: String? = null,
    val tvActivationPin: String? = null,
    val isHomePageAnnouncementDialogVisible: Boolean = false
)
