/*
 * Adapts a collector of nullable indices into one that accepts lists of visible item infos.
 */
package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.foundation.lazy.LazyListItemInfo

import kotlinx.coroutines.flow.FlowCollector

class IndexMappingCollector(
    private val downstream: FlowCollector<@JvmSuppressWildcards Int?>,
) : FlowCollector<@JvmSuppressWildcards List<LazyListItemInfo>> {
    override suspend fun emit(listItemInfos: List<LazyListItemInfo>) {
        // An empty list emits null; otherwise the last info's index is emitted.
        downstream.emit(listItemInfos.lastOrNull()?.index)
    }
}
