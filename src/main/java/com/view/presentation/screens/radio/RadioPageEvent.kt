/*
 * User actions that the radio page passes to its view model's event handler.
 */
package com.view.presentation.screens.radio

sealed class RadioPageEvent {
    data object OnRetryClick : RadioPageEvent()
    data class OnCategoryClicked(val index: Int) : RadioPageEvent()
}
