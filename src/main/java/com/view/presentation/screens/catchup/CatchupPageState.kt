/*
 * Snapshot of the catch-up screen that the view model replaces on every update: channels, selected
 * channel, its videos, day tabs, and loading, error and paging flags.
 */
package com.view.presentation.screens.catchup

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.getPreviousSevenDaysArray
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.VideoModel

data class CatchupPageState(
    val isLoading: Boolean = false,
    val isCatchupLoading: Boolean = false,
    var channelList: List<LiveChannelModel>? = null,
    var selectedCatchupList: MutableList<VideoModel>? = null,
    var selectedLiveModel: LiveChannelModel? = null,
    var selectedLiveModelIndex: Int = 0,
    val error: ErrorHandler? = null,
    val currentlySelectedDay: String = "",
    val dayList: List<String> = getPreviousSevenDaysArray(System.currentTimeMillis()).map {
        /**
         * Only the day names are kept here; the view model keeps its own dated list for queries.
         */
        it.dayName
    },
    val hasMoreItem: Boolean = selectedCatchupList != null && selectedCatchupList!!.size >= PAGING_LIMIT,
    val isSubItemLoading: Boolean = false,
    val hasShowFetched: Boolean = false,
) {
    companion object {
        /**
         * Page size for each catch-up query; a page that returns at least this many items may have
         * a next page.
         */
        const val PAGING_LIMIT = 20
    }
}
