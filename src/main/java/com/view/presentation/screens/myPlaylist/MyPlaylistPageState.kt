/*
 * Immutable-style snapshot of a playlist page's screen state (loading flags, dialog toggles,
 * error, toast and share payloads, and the loaded playlists), where every field has a default so
 * new states can be built with copy.
 */
package com.view.presentation.screens.myPlaylist

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ShareModel

/**
 * The hasMoreItem default is computed once from the list passed in, so 15 playlists give true and
 * 14 give false.
 */
data class MyPlaylistPageState(
    val isLoading: Boolean = false,
    var listOfPlaylist: MutableList<PlaylistModel> = mutableListOf(),
    val selectedPlaylistModel: PlaylistModel? = null,
    val error: ErrorHandler? = null,
    val isSubItemLoading: Boolean = false,
    val hasShowFetched: Boolean = false,
    val showProgressDialog: Boolean = false,
    val showEditPlaylistDialog: Boolean = false,
    val isPlaylistEditLoading: Boolean = false,
    val toastMessage: Any? = null,
    val shareModel: ShareModel? = null,
    val isRadioSelected: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,
    val hasMoreItem: Boolean = listOfPlaylist.size >= PAGING_LIMIT,
){
    companion object{
        /**
         * Page size that hasMoreItem compares the list size against.
         */
        const val PAGING_LIMIT = 15
    }
}
