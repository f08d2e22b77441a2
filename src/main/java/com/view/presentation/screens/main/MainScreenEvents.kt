/*
 * Defines every event the main screen can receive as one sealed hierarchy: data classes carry
 * their payload, and data objects are payload-free singletons compared by identity.
 */
package com.view.presentation.screens.main

import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.audioplayer.domain.model.AudioModel

/**
 * Because the class is sealed, a `when` over these events with no else branch must cover every
 * subclass, so adding an event forces those handlers to change.
 */
sealed class MainScreenEvents {

    data class OnAudioClicked(val selectedAudioClip: VideoModel?) : MainScreenEvents()

    data object ResetAuthResult : MainScreenEvents()

    /**
     * The model is nullable, so a handler cannot assume it is present even when shouldVisible is
     * true.
     */
    data class OnRentNowPopupVisibilityChanged(
        val shouldVisible: Boolean,
        val selectedRentNowModel: RentalConfigModel?
    ) : MainScreenEvents()

    /**
     * Both cases travel in one event and are told apart only by shouldAdd, while the audio model
     * may be null.
     */
    data class OnPlaylistItemClicked(
        val audioModel: AudioModel?,
        val playlistModel: PlaylistModel,
        val shouldAdd: Boolean
    ) : MainScreenEvents()

    data object OnLoadMorePlaylist : MainScreenEvents()

    data class OnPlaylistClicked(val audioModel: AudioModel?) : MainScreenEvents()

    data class OnCreatePlaylistClicked(val audioModel: AudioModel?, val title: String) :
        MainScreenEvents()

    data object OnClosePlaylistDialog : MainScreenEvents()

    data class OnSelectFullAudioModel(val selectedFullAudioModel: FullAudioModel?) : MainScreenEvents()

    data object OnNotAllowedInCountryDialogClosed : MainScreenEvents()

    /**
     * The pin arrives as an unchecked String, so its format and emptiness are for the handler to
     * check.
     */
    data class DoTVLoginAuthorization(val pin: String) : MainScreenEvents()

    data object OnRandomErrorDialogButtonClicked : MainScreenEvents()

    data class OnHomePageAnnouncementVisibilityChanged(val isVisible:Boolean) : MainScreenEvents()

    data object OnTVLoginConfirmationDialogClicked : MainScreenEvents()

    data object OnNotLoggedInDialogClicked : MainScreenEvents()

    data object OnInvalidProfileDialogCLicked : MainScreenEvents()
}
