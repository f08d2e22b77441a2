/*
 * Turns a Play Billing purchase into a PurchaseInfoModel and passes it, with the auth result, to
 * LoginParentViewModel.handleIAPAPI.
 */
package com.view.presentation.screens.loginParent

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.PurchaseInfoModel

internal suspend fun handleAndroidPurchase(
    purchase: Purchase,
    viewModel: LoginParentViewModel,
    authResult: AuthResult
) {
    // The order ID serves as the token, and a null order ID is sent as an empty string.
    val token = purchase.orderId
    val purchaseInfoModel = PurchaseInfoModel.getAndroidPurchaseModel(
        "", "", "", token ?: "", purchase
    )
    viewModel.handleIAPAPI(purchaseInfoModel, authResult)
}
