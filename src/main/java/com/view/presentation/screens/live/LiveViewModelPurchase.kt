/*
 * Forwards a completed purchase, the given rent info and the selected product's currency code to
 * handleIAPAPI.
 */
package com.view.presentation.screens.live

import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.UtilMethods

internal suspend fun LiveViewModel.handlePurchaseCompleted(event: LiveScreenEvent, rentInfo: RentInfoModel)
{
    // The cast throws ClassCastException for any other LiveScreenEvent, so callers must pass
    // OnPurchaseCompleted.
    UtilMethods.logMethod("okhttp123_purchase", (event as LiveScreenEvent.OnPurchaseCompleted).purchase)
    val purchase = (event as LiveScreenEvent.OnPurchaseCompleted).purchase
    val selectedProductDetail = livePageState.value.selectedProductDetail
    // A missing product or one-time offer gives an empty currency code instead of null.
    val currencyCode = selectedProductDetail?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
    handleIAPAPI(
        purchase,
        rentInfo,
        currencyCode
    )
}
