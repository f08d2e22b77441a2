/*
 * Logs each last-visible index and the non-empty playlist size, plus a marker once the end is
 * reached.
 */
package com.view.presentation.screens.myPlaylistVideos

import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.flow.FlowCollector

class ItemIndexCollector(private val pageState: MyPlaylistVideoPageState?) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        UtilMethods.logMethod("itemIdex1234_lastIndex", value)
        pageState?.playlistModel?.itemList?.takeIf { it.isNotEmpty() }?.size?.let {

            UtilMethods.logMethod("itemIdex1234_it", it)
            if (value != null) {
                // With 10 items, index 9 gives 9 + 1 >= 10, so the marker is logged.
                if (value + 1 >= it) {
                    UtilMethods.logMethod("itemIdex1234_iff", "ifff")
                }
            }
        }
    }
}
