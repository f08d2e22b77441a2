/*
 * User actions from the history screen: remove one watched video, retry the first load, or fetch
 * the next page.
 */
package com.view.presentation.screens.myHistory

import com.pelmebex.api.domain.models.VideoModel

sealed class MyHistoryPageEvent {
    data class OnDeleteWatchHistoryClicked(val selectedVideoModel: VideoModel?) :
        MyHistoryPageEvent()

    data object OnRetryClick : MyHistoryPageEvent()
    data object OnLoadMore : MyHistoryPageEvent()
}
