package com.view.presentation.screens.myPlaylist

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the visible items of the list to the index of the last one.
internal class MyPlaylistScreenIndexFlow(
    private val upstream: Flow<List<LazyListItemInfo>>
) : Flow<Int?> {
    /**
     * Each collector starts its own upstream collection, and every visible-item list becomes one
     * index.
     */
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(MyPlaylistScreenIndexCollector(collector))
    }
}
