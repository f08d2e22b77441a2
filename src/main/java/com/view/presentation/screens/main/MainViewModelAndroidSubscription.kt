/*
 * Wraps a Play Billing purchase, keyed by its order ID or an empty string, into a purchase model
 * for handleIAPAPI.
 */
package com.view.presentation.screens.main

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.PurchaseInfoModel

suspend fun MainViewModel.checkAndroidSubscription(purchase: Purchase) {
    PurchaseInfoModel.getAndroidPurchaseModel("", "", "",purchase?.orderId?:"",purchase).let {purchaseModel ->

        // Send the purchase to the IAP API
        handleIAPAPI(purchaseModel)
    }
}
