/*
 * Passes a completed purchase, its rent info and the selected product's currency code to the view
 * model's IAP handler.
 */
package com.view.presentation.screens.radioDetail

import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.UtilMethods

class RadioDetailPurchaseCompletion(
    private val event: RadioDetailPageEvent,
    private val viewModel: RadioDetailViewModel,
    private val rentInfo: RentInfoModel
) {
    suspend operator fun invoke() {
        // The cast throws for any other event type and smart-casts event for the next line.
        UtilMethods.logMethod(
            "okhttp123_purchase", (event as RadioDetailPageEvent.OnPurchaseCompleted).purchase
        )
        val orderModel = event.purchase
        // A missing product detail or offer gives an empty code.
        val currencyCode =
            viewModel.pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                ?: ""
        viewModel.handleIAPAPI(orderModel, rentInfo, currencyCode)
    }
}
