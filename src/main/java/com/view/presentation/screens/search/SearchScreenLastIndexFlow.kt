/*
 * Turns a flow of visible list items into a flow of last visible indices by collecting through
 * SearchScreenIndexCollector.
 */
package com.view.presentation.screens.search

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SearchScreenLastIndexFlow(
    private val source: Flow<List<LazyListItemInfo>>,
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(SearchScreenIndexCollector(collector))
    }
}
