/*
 * Sends OnLoadMore when an emitted index reaches the last loaded playlist; a missing state,
 * handler or list does nothing.
 */
package com.view.presentation.screens.myPlaylist

import kotlinx.coroutines.flow.FlowCollector

internal class MyPlaylistScreenPageCollector(
    private val pageState: MyPlaylistPageState?,
    private val onEvent: ((MyPlaylistPageEvent) -> Unit)?
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        pageState?.listOfPlaylist?.takeIf { it.isNotEmpty() }?.let { list ->
            if (value != null && value + 1 >= list.size) {
                onEvent?.invoke(MyPlaylistPageEvent.OnLoadMore)
            }
        }
    }
}
