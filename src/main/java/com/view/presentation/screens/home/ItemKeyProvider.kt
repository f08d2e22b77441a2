/*
 * Builds a lazy-list key from each index and its item using the given key function.
 */
package com.view.presentation.screens.home

class ItemKeyProvider(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key(i, items[i])
    }
}
