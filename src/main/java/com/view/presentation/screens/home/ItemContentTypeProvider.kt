package com.view.presentation.screens.home

class ItemContentTypeProvider(
    private val items: List<Any>,
) : (Int) -> Any? {
    // No content type is assigned to any item
    override fun invoke(i: Int): Any? {
        // The read still throws for an out-of-range index, as the key provider does.
        items[i]
        return null
    }
}
