/*
 * User actions the more page sends: pick a category by index, or retry loading.
 */
package com.view.presentation.screens.more

sealed class MorePageEvent {
    data class OnCategoryClicked(val index: Int) : MorePageEvent()
    data object OnRetryClick : MorePageEvent()
}
