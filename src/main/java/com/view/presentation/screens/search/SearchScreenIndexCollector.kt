/*
 * For each visible-items list it emits the index of the last entry, or null when nothing is
 * visible.
 */
package com.view.presentation.screens.search

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

internal class SearchScreenIndexCollector(private val downstream: FlowCollector<Int?>) :
    FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(layoutInfo: List<LazyListItemInfo>) {
        downstream.emit(layoutInfo.lastOrNull()?.index)
    }
}
