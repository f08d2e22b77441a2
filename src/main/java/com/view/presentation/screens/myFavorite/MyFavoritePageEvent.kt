/*
 * Events the favorites screen sends to its view model: retrying, asking for the next page,
 * switching between radio and TV, and removing one show.
 */
package com.view.presentation.screens.myFavorite

import com.pelmebex.api.domain.models.ShowModel

sealed class MyFavoritePageEvent {

    data object OnRetryClick : MyFavoritePageEvent()
    data object OnLoadMore : MyFavoritePageEvent()
    data class OnRadioTVModeChanged(val isRadioSelected : Boolean) : MyFavoritePageEvent()
    data class OnDeleteWatchHistoryClicked(
        val selectedVideoModel: ShowModel?
    ) : MyFavoritePageEvent()
}
