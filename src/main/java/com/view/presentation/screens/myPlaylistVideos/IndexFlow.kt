package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.foundation.lazy.LazyListItemInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the visible item infos to the index of the last visible item. */
class IndexFlow(private val upstream: Flow<@JvmSuppressWildcards List<LazyListItemInfo>>) :
    Flow<@JvmSuppressWildcards Int?> {
    /**
     * Each collect starts a new upstream collection; nothing is shared or cached.
     */
    override suspend fun collect(collector: FlowCollector<@JvmSuppressWildcards Int?>) {
        upstream.collect(IndexMappingCollector(collector))
    }
}
