/*
 * Supplies the content type for each lazy list index: the item is read, so a bad index throws, but
 * null is always returned.
 */
package com.view.presentation.screens.myPlaylist

internal class MyPlaylistScreenContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items have no content type.
        items.get(index)
        return null
    }
}
