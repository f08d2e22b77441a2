/*
 * Builds an Android purchase record from a billing Purchase, leaving price, currency and country
 * empty. It then passes that record, the selected product and the plan info to
 * claimSubscriptionAPI.
 */
package com.view.presentation.screens.subscriptionPlans

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.models.SubscriptionPlanModel

internal suspend fun SubscriptionPlanViewModel.claimAndroidSubscription(
    lastPurchase: Purchase,
    selectedProductId: String,
    subscriptionInfo: SubscriptionPlanModel?
) {
    // A Purchase with a null orderId is sent with an empty order number instead of stopping the
    // claim.
    val accountObject = PurchaseInfoModel.getAndroidPurchaseModel(
        storePrice = "",
        storeCurrency = "",
        country = "",
        orderNumber = lastPurchase.orderId ?: "",
        purchase = lastPurchase
    )
    claimSubscriptionAPI(accountObject, selectedProductId, subscriptionInfo)
}
