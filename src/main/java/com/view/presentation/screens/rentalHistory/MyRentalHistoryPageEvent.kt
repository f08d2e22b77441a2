/*
 * Models the rental history page's events: retry, tab change carrying both tab key and index, and
 * load-more.
 */
package com.view.presentation.screens.rentalHistory

sealed class MyRentalHistoryPageEvent {
    data object OnRetryClick : MyRentalHistoryPageEvent()

    data class OnTypeChanged(val selectedTab: String, val tabIndex: Int) : MyRentalHistoryPageEvent()

    data object OnLoadMore : MyRentalHistoryPageEvent()
}
