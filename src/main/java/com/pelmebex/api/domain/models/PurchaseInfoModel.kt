/*
 * Turns purchase data from two stores into one PurchaseInfoModel. One source is a Huawei in-app
 * purchase JSON string with its signature. The other is a Google Play Billing Purchase, with
 * price, currency, country and order number supplied by the caller. Each factory tags the result
 * with a fixed type string and returns null instead of throwing when the input can't be used.
 */
package com.pelmebex.api.domain.models

import com.android.billingclient.api.Purchase
import org.json.JSONObject

/**
 * Defaults let either factory leave fields out: the Huawei path never sets isOfferApplied, and the
 * Android path never sets subscriptionID.
 */
data class PurchaseInfoModel(
    val orderNumber: String = "",
    val packageName: String,
    val signature: String = "",
    val subscriptionID: String = "",
    val price: String,
    val currency: String,
    val country: String,
    val purchaseToken: String,
    val type: String,
    val isOfferApplied: Boolean = false
) {

    companion object {
        fun getHuaweiPurchaseModel(
            inAppPurchaseData: String,
            inAppPurchaseDataSignature: String = ""
        ): PurchaseInfoModel? {
            try {
                val jsonObject = JSONObject(inAppPurchaseData)
                // The price field is sent in hundredths of the currency unit
                val price = jsonObject.optString("price").toInt() / 100f
                val orderNumber = jsonObject.optString("orderId")
                val packageName = jsonObject.optString("productId")
                return PurchaseInfoModel(
                    orderNumber = orderNumber,
                    packageName = packageName,
                    signature = inAppPurchaseDataSignature,
                    price = price.toString(),
                    currency = jsonObject.optString("currency"),
                    country = jsonObject.optString("country"),
                    purchaseToken = jsonObject.optString("purchaseToken"),
                    subscriptionID = jsonObject.optString("subscriptionId"),
                    type = "HUAWEI"
                )
            } catch (e: Exception) {
                // Reached on malformed JSON or a price that is not an integer.
                return null
            }
        }

        fun getAndroidPurchaseModel(
            storePrice: String,
            storeCurrency: String,
            country: String,
            orderNumber: String,
            purchase: Purchase?,
            isOfferApplied: Boolean = false
        ): PurchaseInfoModel? {
            try {
                // Only a non-null purchase yields a model.
                purchase?.run {
                    val packageName = this.packageName
                    val purchaseToken = this.purchaseToken
                    val signature = this.signature
                    return PurchaseInfoModel(
                        orderNumber = orderNumber,
                        packageName = packageName,
                        signature = signature,
                        price = storePrice,
                        currency = storeCurrency,
                        country = country,
                        purchaseToken = purchaseToken,
                        type = "Android Store",
                        isOfferApplied = isOfferApplied
                    )
                }
            } catch (e: Exception) {
                return null
            }
            // Reached when purchase is null, since run is skipped.
            return null
        }
    }
}
