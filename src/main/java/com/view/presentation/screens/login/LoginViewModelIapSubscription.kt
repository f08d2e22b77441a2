/*
 * Wraps a Play Billing purchase in a purchase model and passes it, together with the auth result,
 * to handleIAPAPI.
 */
package com.view.presentation.screens.login

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.PurchaseInfoModel

suspend fun LoginViewModel.checkAndroidSubscriptionPurchase(purchase: Purchase, authResult: AuthResult) {
    // A null order id becomes an empty string.
    val purchaseInfoModel = PurchaseInfoModel.getAndroidPurchaseModel(
        "",
        "",
        "",
        purchase.orderId ?: "",
        purchase
    )
    handleIAPAPI(purchaseInfoModel, authResult)
}
