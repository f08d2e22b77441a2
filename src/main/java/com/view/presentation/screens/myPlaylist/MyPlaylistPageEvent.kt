/*
 * Defines, as one sealed hierarchy, the user and lifecycle events of the my-playlist screen, so a
 * `when` over them can be exhaustive without an else branch. Object variants carry no data; class
 * variants carry either the radio/TV choice or the playlist acted on, which may be null.
 */
package com.view.presentation.screens.myPlaylist

import com.pelmebex.api.domain.models.PlaylistModel

sealed class MyPlaylistPageEvent {
    data class OnRadioTVModeChanged(
        val isRadioSelected: Boolean
    ) : MyPlaylistPageEvent()

    data object OnEditPlaylistDialogCancelClicked : MyPlaylistPageEvent()

    /**
     * Both the typed title and the target playlist travel together, because the event is the only
     * place that says which playlist the save applies to.
     */
    data class OnEditPlaylistDialogSaveClicked(
        val newTitle: String,
        val selectedPlaylistModel: PlaylistModel?
    ) : MyPlaylistPageEvent()


    data class OnDeletePlaylistClicked(
        val selectedPlaylistModel: PlaylistModel?
    ) : MyPlaylistPageEvent()

    data object OnRetryClick : MyPlaylistPageEvent()

    data object OnActivityResumed : MyPlaylistPageEvent()

    data class OnEditPlaylistClicked(
        val selectedPlaylistModel: PlaylistModel?
    ) : MyPlaylistPageEvent()

    data class OnSharePlaylistClicked(
        val selectedPlaylistModel: PlaylistModel?
    ) : MyPlaylistPageEvent()

    data object OnInvalidProfileDialogCLicked:MyPlaylistPageEvent()


    /**
     * No page index or offset is carried, so the receiver must track paging position itself.
     */
    data object OnLoadMore:MyPlaylistPageEvent()
}
