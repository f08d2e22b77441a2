/*
 * Builds a list key by passing the index and its item to the supplied key function.
 */
package com.view.presentation.screens.myPlaylistVideos

class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
