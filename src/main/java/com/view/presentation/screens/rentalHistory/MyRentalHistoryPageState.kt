/*
 * Holds the rental history page's UI state with defaults, including its tab list and whether
 * another page may exist.
 */
package com.view.presentation.screens.rentalHistory

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.ActiveSubscriptionModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.view.R
import com.view.presentation.screens.rental.ItemTypeModel
import com.view.presentation.screens.rental.rentalItemNavList

/**
 * hasMoreItem is set once from showList's size at construction: 30 or more items gives true, 29
 * gives false. Because showList is a mutable var, later changes to it do not recompute
 * hasMoreItem. The tab list is rentalItemNavList without its type_all entry, with a subscription
 * entry appended.
 */
data class MyRentalHistoryPageState(
    val isLoading: Boolean = false,
    var showList: MutableList<RentInfoModel> = arrayListOf(),
    var subscriptionHistoryList: List<ActiveSubscriptionModel> = listOf(),
    val selectedShowModel: RentInfoModel? = null,
    val error: ErrorHandler? = null,
    val isSubItemLoading: Boolean = false,
    val hasShowFetched: Boolean = false,
    val showProgressDialog: Boolean = false,
    val shouldLoadSubscription: Boolean = false,
    val selectedTab: String = "",
    val selectedTabIndex: Int = 0,
    // The last tab lists the coupon/subscription history (the view model loads it for the type
    // "subscription").
    val rentalItemList: List<ItemTypeModel> = rentalItemNavList.filter { it.nameID != R.string.type_all } +
            ItemTypeModel(nameID = R.string.type_subscription, type = "subscription"),
    val hasMoreItem: Boolean = showList.size >= PAGING_LIMIT
) {
    companion object {
        const val PAGING_LIMIT: Int = 30
    }
}
