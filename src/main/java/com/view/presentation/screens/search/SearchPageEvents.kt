/*
 * The search screen reports these user actions: retry, paging, text edits, tab switches and
 * dismissing the toast.
 */
package com.view.presentation.screens.search

sealed class SearchPageEvents {
    data object OnRetryClick : SearchPageEvents()
    data object OnLoadMore : SearchPageEvents()
    data class OnSearchTextChanged(val value: String) : SearchPageEvents()

    data class OnRadioTVModeChanged(val selectedTabTextID : Int) : SearchPageEvents()
    data object AfterMinimumCharacterToastShown : SearchPageEvents()
}
