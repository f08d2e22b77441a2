/*
 * Completes a Google Play subscription purchase and sends the combined record to handleIAPAPI.
 * Price and currency come from the selected product detail in page state, the country from a use
 * case, and the purchase from the event. Price and currency are both taken from the first offer's
 * infinite recurring pricing phase, so a trial or intro phase is never the one reported. A missing
 * product detail, offer or phase yields empty strings.
 */
package com.view.presentation.screens.subscriptionPlans

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.first

internal suspend fun SubscriptionPlanViewModel.handlePurchaseCompleted(
    subscriptionPageEvent: SubscriptionPlanPageEvent,
    subscriptionInfo: SubscriptionPlanModel
) {
    // The event must be OnPurchaseCompleted; any other subtype throws ClassCastException here,
    // before any pricing is read.
    UtilMethods.logMethod("okhttp123_purchase", (subscriptionPageEvent as SubscriptionPlanPageEvent.OnPurchaseCompleted).purchase)

    val offerToken = pageState.value.selectedProductDetail?.subscriptionOfferDetails
        ?.firstOrNull()
        ?.pricingPhases?.pricingPhaseList
        ?.find { it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }
        ?.priceCurrencyCode ?: ""

    val priceAmountMicros = pageState.value.selectedProductDetail?.subscriptionOfferDetails
        ?.firstOrNull()
        ?.pricingPhases?.pricingPhaseList
        ?.find { it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }
        ?.let {
            UtilMethods.logMethod("storePrice1234_" , "priceAmountMicros : $it")
            // Micros convert to currency units, e.g. 4_990_000 becomes 4.99 and is sent as "4.99".
            val amountInDeci = it.priceAmountMicros.toDouble() / 1_000_000
            UtilMethods.logMethod("storePrice1234_" , "amountInDeci : $amountInDeci")
            amountInDeci.toString()
        } ?: ""


    // Suspends until the country code flow emits, and uses only that first value.
    val countryCode : String = getCountryCodeUseCase().first()

    // The offer counts as applied only when an offer with id three-days-free exists and at least
    // one of its phases costs zero micros.
    val selectedOffer = pageState.value.selectedProductDetail
        ?.subscriptionOfferDetails
        ?.firstOrNull { it.offerId == "three-days-free" }
        ?.takeIf { it.pricingPhases.pricingPhaseList.any { it.priceAmountMicros == 0L } }

    UtilMethods.logMethod("okhttp123__selectedOffer", selectedOffer)

    val purchaseInfo = PurchaseInfoModel.getAndroidPurchaseModel(
        storePrice = priceAmountMicros,
        storeCurrency = offerToken,
        country = countryCode,
        orderNumber = (subscriptionPageEvent as SubscriptionPlanPageEvent.OnPurchaseCompleted).purchase?.orderId ?: "",
        purchase = subscriptionPageEvent.purchase,
        isOfferApplied = selectedOffer != null
    )
    handleIAPAPI(purchaseInfo, subscriptionInfo)
}
