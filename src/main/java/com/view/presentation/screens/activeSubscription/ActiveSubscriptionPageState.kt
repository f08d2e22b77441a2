/*
 * Snapshot of the subscription screen: loading and dialog flags, current and past subscription
 * lists, and an optional error; the defaults describe an idle, empty screen.
 */
package com.view.presentation.screens.activeSubscription

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.ActiveSubscriptionModel

data class ActiveSubscriptionPageState (
    val isLoading: Boolean = false,
    val showNotLoggedInDialog: Boolean = false,
    val showProgressDialog: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,
    var activeSubscriptionList: List<ActiveSubscriptionModel> = emptyList(),
    var subscriptionHistoryList: List<ActiveSubscriptionModel> = emptyList(),
    val error: ErrorHandler? = null,
)
