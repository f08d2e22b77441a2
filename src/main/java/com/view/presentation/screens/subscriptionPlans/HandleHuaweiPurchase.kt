/*
 * Turns a successful Huawei purchase event into a purchase record built from its data and
 * signature. It hands that record, which may be null, to handleIAPAPI together with the plan info.
 */
package com.view.presentation.screens.subscriptionPlans

import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.models.SubscriptionPlanModel

internal suspend fun SubscriptionPlanViewModel.handleHuaweiPurchase(
    subscriptionPageEvent: SubscriptionPlanPageEvent,
    subscriptionInfo: SubscriptionPlanModel
) {
    // The event must be OnHuaweiPurchasedSuccessfully; any other subtype makes this cast throw
    // ClassCastException.
    val purchaseInfo: PurchaseInfoModel? = PurchaseInfoModel.getHuaweiPurchaseModel(
        inAppPurchaseData = (subscriptionPageEvent as SubscriptionPlanPageEvent.OnHuaweiPurchasedSuccessfully).inAppPurchaseData,
        inAppPurchaseDataSignature = subscriptionPageEvent.inAppPurchaseDataSignature
    )
    handleIAPAPI(purchaseInfo, subscriptionInfo)
}
