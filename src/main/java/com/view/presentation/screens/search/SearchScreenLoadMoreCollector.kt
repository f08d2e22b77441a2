package com.view.presentation.screens.search

import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.FlowCollector

// Requests the next page once the last visible row reaches the end of the list.
internal class SearchScreenLoadMoreCollector(
    private val noOfRows: Int,
    private val onEvent: ((SearchPageEvents) -> Unit)?
) : FlowCollector<Int?> {
    override suspend fun emit(lastIndex: Int?) {
        UtilMethods.logMethod("more1234_lastIndex", lastIndex)
        // Null means no rows are laid out. Loading starts at the last row, e.g. index 11 of 12.
        if (lastIndex != null && lastIndex >= noOfRows - 1)
            onEvent?.invoke(SearchPageEvents.OnLoadMore)
    }
}
