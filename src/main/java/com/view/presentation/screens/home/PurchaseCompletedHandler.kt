/*
 * Forwards a completed purchase to handleIAPAPI with the rent info and the selected product's
 * one-time-offer currency code, or an empty string when there is none.
 */
package com.view.presentation.screens.home

import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.UtilMethods

 suspend fun handlePurchaseCompleted(
    event: HomePageEvent,
    viewModel: HomeViewModel,
    rentInfo: RentInfoModel
) {
    // The event must be OnPurchaseCompleted, or this cast throws.
    UtilMethods.logMethod("okhttp123_purchase", (event as HomePageEvent.OnPurchaseCompleted).purchase)
    viewModel.handleIAPAPI(
        event.purchase, rentInfo,
        viewModel.pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceCurrencyCode
            ?: ""
    )
}
