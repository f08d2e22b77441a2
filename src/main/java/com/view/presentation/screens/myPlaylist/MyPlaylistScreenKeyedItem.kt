/*
 * Turns a key function of index and item into a per-index key lookup over the list.
 */
package com.view.presentation.screens.myPlaylist

internal class MyPlaylistScreenKeyedItem(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items.get(index))
    }
}
