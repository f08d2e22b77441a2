/*
 * Hands a completed purchase and the rent info to the view model, using the selected one-time
 * offer's currency code or an empty string.
 */
package com.view.presentation.screens.showDetail

import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.UtilMethods

suspend fun handlePurchaseCompleted(
    viewModel: ShowDetailViewModel,
    event: ShowDetailPageEvent,
    rentInfo: RentInfoModel,
) {
    // Callers must pass an OnPurchaseCompleted event, since any other event fails this cast.
    UtilMethods.logMethod("okhttp123_purchase", (event as ShowDetailPageEvent.OnPurchaseCompleted).purchase)
    viewModel.handleIAPAPI(
        event.purchase,
        rentInfo,
        viewModel.pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceCurrencyCode
            ?: "",
    )
}
