/*
 * Turns each emitted list of lazy-list item infos into the index of its last item and passes that
 * index downstream.
 */
package com.view.presentation.screens.myPlaylist

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

internal class MyPlaylistScreenIndexCollector(
    private val downstream: FlowCollector<Int?>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        // Visible indexes 3 to 7 emit 7; an empty list emits null.
        val itemPosition = value.lastOrNull()?.index
        downstream.emit(itemPosition)
    }
}
