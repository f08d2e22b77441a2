/*
 * Wraps the Play Billing client for one-time products and subscriptions: it connects, loads
 * product details, launches purchase flows and finishes each newly paid purchase by acknowledging
 * or consuming it. The client is built once in the constructor, and its purchase listener finishes
 * purchases returned by a billing flow, using the callbacks and product type that launchPurchase
 * and queryProducts leave in fields. Callers are expected to run startConnection, then
 * queryProducts, then launchPurchase with the returned details; retryUnconsumedPurchases and
 * fetchActivePurchases re-read owned purchases on their own. A shared token set keeps any purchase
 * token from being acknowledged or consumed twice, and destroy ends the connection for good.
 */
package com.pelmebex.api.common

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelmebex.api.utils.UtilMethods

/**
 * Holds the client and per-flow state; one instance owns one connection, since the client is
 * created only in init and destroy clears it without rebuilding it.
 */
class IAPHelper(private val mContext: Context) {

    /**
     * Product type from the latest queryProducts call; the purchase listener reads it to choose
     * acknowledge (SUBS) over consume and then resets it to empty, so a subscription purchase is
     * acknowledged only if queryProducts ran for SUBS after the previous listener callback.
     */
    private var selectedSubType = ""
    private var billingClient: BillingClient? = null
    /**
     * Replaced wholesale by each successful queryProducts and keyed by product id; nothing else in
     * this class reads it.
     */
    private var productDetailsMap: MutableMap<String, ProductDetails> = mutableMapOf()
    /**
     * This and the two callbacks below are set by launchPurchase only after its subscription query
     * succeeds, and every later listener callback uses them until the next launch replaces them.
     */
    private var onPurchaseLoading: ((Purchase) -> Unit)? = null
    /**
     * The Boolean is true only when the flow reports USER_CANCELED, letting callers tell a cancel
     * from a failure.
     */
    private var onBillingError: ((Boolean, String) -> Unit)? = null
    private var onPurchaseComplete: ((Purchase) -> Unit)? = null

    companion object {
        /**
         * Prefix for the log tags this class writes.
         */
        const val TAG = "okhttp_IAP123_"
    }

    init {
        UtilMethods.logMethod("okhttp_IAP123_init", "init")
        UtilMethods.logMethod("okhttp_IAP123_billingClient", billingClient)
        // billingClient is still null on construction, so this block always runs; pending
        // purchases are enabled for one-time products only.
        if (billingClient == null) {
            val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()

            billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener { billingResult, purchases ->
                    UtilMethods.logMethod("${TAG}purchases_responseCode", billingResult.responseCode)
                    // Purchase updates from launchBillingFlow arrive here; the purchase list is
                    // used only when the result is OK and the list is non-null.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        purchases.forEach { purchase ->
                            UtilMethods.logMethod("${TAG}purchases_purchase", purchase)
                            UtilMethods.logMethod("${TAG}purchases_developerPayload", purchase.developerPayload)
                            UtilMethods.logMethod("${TAG}purchases_originalJson", purchase.originalJson)
                            // Pending purchases and ones already acknowledged are skipped, so only
                            // newly paid purchases get onPurchaseLoading and are then finished.
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                                onPurchaseLoading?.invoke(purchase)
                                // The branch is chosen now even though acknowledge and consume are
                                // asynchronous, so clearing selectedSubType at the end of this
                                // callback does not affect purchases already dispatched.
                                if (selectedSubType == BillingClient.ProductType.SUBS) {
                                    acknowledgePurchase(purchase, {
                                        UtilMethods.logMethod("${TAG}onConsumed", "onPurchaseComplete_invoke")
                                        UtilMethods.logMethod("${TAG}onConsumed_onPurchaseComplete", onPurchaseComplete)
                                        onPurchaseComplete?.invoke(purchase)
                                    }, {
                                        UtilMethods.logMethod("${TAG}onConsumed11", "onError_invoke")
                                        onBillingError?.invoke(false, "Purchase failed: ${billingResult.debugMessage}")
                                    })
                                } else {
                                    consumePurchase(purchase, {
                                        UtilMethods.logMethod("${TAG}onConsumed", "onPurchaseComplete_invoke")
                                        UtilMethods.logMethod("${TAG}onConsumed_onPurchaseComplete", onPurchaseComplete)
                                        onPurchaseComplete?.invoke(purchase)
                                    }, {
                                        UtilMethods.logMethod("${TAG}onConsumed11", "onError_invoke")
                                        onBillingError?.invoke(false, "Purchase failed: ${billingResult.debugMessage}")
                                    })
                                }
                            }
                        }
                    } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        UtilMethods.logMethod("${TAG}onBillingError", "Purchase failed: ${billingResult.debugMessage}")
                        // true marks a user cancel, so callers can stay silent instead of showing
                        // an error.
                        onBillingError?.invoke(true, "Purchase failed: ${billingResult.debugMessage}")
                    } else {
                        // Reached for any other response code and also for OK with a null purchase
                        // list, both reported as non-cancel failures.
                        UtilMethods.logMethod("${TAG}onBillingError", "Purchase failed: ${billingResult.debugMessage}")
                        onBillingError?.invoke(false, "Purchase failed: ${billingResult.debugMessage}")
                    }
                    // Cleared after every update, whatever its result, so the next flow needs a
                    // fresh queryProducts call to be treated as a subscription.
                    selectedSubType = ""
                }
                .build()
        }
    }

    /**
     * Calls onReady at once when the client is already connected; otherwise connects and reports
     * the setup result through onReady or onError. A later disconnect also calls onError, so
     * onError can follow an earlier onReady. After destroy neither callback fires.
     */
    fun startConnection(onReady: () -> Unit, onError: (String) -> Unit) {
        UtilMethods.logMethod("${TAG}startConnection", "startConnection")
        UtilMethods.logMethod("${TAG}billingClient", billingClient)
        billingClient?.let {
            UtilMethods.logMethod("${TAG}isReady", it.isReady)
            if (it.isReady) {
                onReady()
                return
            }
            it.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    UtilMethods.logMethod("${TAG}onBillingSetupFinished", "onBillingSetupFinished")
                    UtilMethods.logMethod("${TAG}responseCode", billingResult.responseCode)
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        onReady()
                    } else {
                        UtilMethods.logMethod("${TAG}onError", billingResult.debugMessage)
                        onError(billingResult.debugMessage)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    UtilMethods.logMethod("${TAG}onBillingServiceDisconnected", "onBillingServiceDisconnected")
                    onError("Billing Service Disconnected")
                }
            })
        }
    }

    /**
     * Fetches details for the given ids, all under one product type, and hands them to onSuccess1
     * keyed by product id. Ids the store does not return are simply absent, so an empty map still
     * counts as success; after destroy neither callback runs.
     */
    fun queryProducts(
        productIds: List<String>,
        productType: String = BillingClient.ProductType.INAPP,
        onSuccess1: (Map<String, ProductDetails>) -> Unit,
        onError: (String) -> Unit
    ) {
        UtilMethods.logMethod("${TAG}queryProducts", "queryProducts : $productIds")
        val productList = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(productType)
                .build()
        }
        // Set before the async request so the type is already in place for the purchase flow that
        // follows.
        selectedSubType = productType
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient?.queryProductDetailsAsync(params) { billingResult, productDetailResult ->
            UtilMethods.logMethod("${TAG}queryProductDetailsAsync", "queryProductDetailsAsync")
            UtilMethods.logMethod(
                "${TAG}queryProductDetailsAsync_responseCode",
                billingResult.responseCode
            )
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val detailsList = productDetailResult.productDetailsList
                // associateBy keeps the last entry for a repeated id, and the previous map is
                // discarded rather than merged, so details from an earlier query for other ids are
                // dropped.
                productDetailsMap = detailsList.associateBy { it.productId }.toMutableMap()
                onSuccess1(productDetailsMap)
                UtilMethods.logMethod("${TAG}productDetailsMap", productDetailsMap)
            } else {
                UtilMethods.logMethod("${TAG}queryProducts_onError", billingResult.debugMessage)
                onError("Product query failed: ${billingResult.debugMessage}")
            }
        }
    }


    /**
     * Looks up owned subscriptions first, then builds and launches the billing flow. The callbacks
     * passed here are installed only if that lookup succeeds; otherwise onError(false, ...) is
     * called and nothing is launched. A null productDetails fails at once, which is why
     * queryProducts must come first.
     */
    fun launchPurchase(
        activity: Activity,
        productId: String,
        shouldDowngrade: Boolean = false,
        productDetails: ProductDetails?,
        customPayload: String = "",
        onPurchaseLoading: (Purchase) -> Unit,
        onComplete: (Purchase) -> Unit,
        onError: (Boolean, String) -> Unit
    ) {
        UtilMethods.logMethod("${TAG}launchPurchase", "launchPurchase")
        UtilMethods.logMethod("${TAG}launchPurchase_productDetails", productDetails)
        if (productDetails == null) {
            UtilMethods.logMethod(
                "${TAG}launchPurchase_onError",
                "Product $productId. not loaded. Please query first."
            )
            onError(false, "Product $productId. not loaded. Please query first.")
            return
        }

        // ✅ Get active subscription if exists
        val params =
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        // The subscription query runs for one-time products too; for them its result only gates
        // the launch, because replacement params are built only for SUBS.
        billingClient?.let {
            it.queryPurchasesAsync(params) { billingResult, purchasesList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    UtilMethods.logMethod("${TAG}launchPurchase_size", purchasesList.size)
                    var updateSubscriptionParam: BillingFlowParams.SubscriptionUpdateParams? = null
                    if (purchasesList.isNotEmpty() && productDetails.productType == BillingClient.ProductType.SUBS) {
                        // Each owned subscription overwrites updateSubscriptionParam, so the last
                        // one in the list is the one replaced; with active subscriptions A then B,
                        // the flow switches away from B's token.
                        for (purchase in purchasesList) {
                            UtilMethods.logMethod("${TAG}launchPurchase_purchase", purchase)
                            val oldPurchaseToken = purchase.purchaseToken
                            UtilMethods.logMethod(
                                "${TAG}launchPurchase_purchaseToken",
                                oldPurchaseToken
                            )
                            UtilMethods.logMethod(
                                "${TAG}launchPurchase_shouldDowngrade",
                                shouldDowngrade
                            )

                            val updateSubscription =
                                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            updateSubscription.setOldPurchaseToken(oldPurchaseToken)

                            UtilMethods.logMethod("${TAG}launchPurchase_productId", productId)

                            // DEFERRED keeps the current plan until its renewal date, while
                            // WITH_TIME_PRORATION switches now and credits the unused time.
                            if (shouldDowngrade) {
                                UtilMethods.logMethod("${TAG}launchPurchase_iffff", "iffff")
                                updateSubscription.setSubscriptionReplacementMode(
                                    BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
                                )
                            } else {
                                updateSubscription.setSubscriptionReplacementMode(
                                    BillingFlowParams
                                        .SubscriptionUpdateParams
                                        .ReplacementMode.WITH_TIME_PRORATION
                                )
                            }
                            updateSubscriptionParam = updateSubscription.build()
                        }
                    }

                    UtilMethods.logMethod("${TAG}launchPurchase_after", "afterrrrrr")
                    // Stored inside the callback, before launchBillingFlow, so the listener finds
                    // them when the result arrives.
                    this.onPurchaseLoading = onPurchaseLoading
                    this.onPurchaseComplete = onComplete
                    this.onBillingError = onError
                    UtilMethods.logMethod(
                        "${TAG}launchPurchase_productDetails",
                        productDetails
                    )
                    UtilMethods.logMethod("${TAG}launchPurchase_productId00", productId)

                    // Offer choice, in order: the offer with id three-days-free if one of its
                    // phases costs zero micros; else the offer whose base plan id equals
                    // productId; else the first offer; null when the product has no subscription
                    // offers, as for one-time products. For example, if three-days-free exists but
                    // every phase is priced above zero, takeIf yields null and the base plan match
                    // is tried next.
                    val selectedOffer: ProductDetails.SubscriptionOfferDetails? =
                        productDetails.subscriptionOfferDetails?.firstOrNull {
                            UtilMethods.logMethod(
                                "${TAG}launchPurchase_firstOrNull00",
                                it.offerId == "three-days-free"
                            )
                            it.offerId == "three-days-free"
                        }
                            ?.takeIf {
                                it.pricingPhases.pricingPhaseList.any {
                                    it.priceAmountMicros == 0L
                                }
                            } ?: productDetails.subscriptionOfferDetails
                            ?.firstOrNull {
                                UtilMethods.logMethod(
                                    "${TAG}launchPurchase_firstOrNull11",
                                    it.basePlanId == productId
                                )
                                it.basePlanId == productId
                            } ?: productDetails.subscriptionOfferDetails?.firstOrNull()
                    UtilMethods.logMethod("${TAG}launchPurchase_productId11", productId)
                    UtilMethods.logMethod("${TAG}launchPurchase_selectedOffer", selectedOffer)

                    // Empty unless the product is SUBS; a SUBS product with no selected offer also
                    // ends up with an empty token.
                    var offerToken = ""
                    if (productDetails.productType == BillingClient.ProductType.SUBS) {
                        offerToken = selectedOffer?.offerToken.orEmpty()
                    } else {
                        productDetails.oneTimePurchaseOfferDetails
                    }
                    UtilMethods.logMethod("${TAG}launchPurchase_offerToken", offerToken)

                    // Only subscriptions carry an offer token; one-time products are sent with
                    // their details alone.
                    val productDetailsParams = if (productDetails.productType == BillingClient.ProductType.SUBS) {
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build()
                    } else {
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    }

                    // customPayload is placed verbatim inside a JSON-shaped string and sent as the
                    // account id attached to the purchase.
                    val obfuscatedAccountId = """{"mango_subscriber_id":"$customPayload"}"""

                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(listOf(productDetailsParams))
                        .setObfuscatedAccountId(obfuscatedAccountId)

                    UtilMethods.logMethod("${TAG}launchPurchase_updateSubscriptionParam", updateSubscriptionParam.toString())

                    // Added only when an owned subscription was found for a SUBS product;
                    // otherwise the flow is a plain new purchase.
                    updateSubscriptionParam?.let {
                        billingFlowParams.setSubscriptionUpdateParams(it)
                    }

                    val billingFlowParams1 = billingFlowParams.build()
                    // The outcome arrives in the listener built in init, not here; the
                    // BillingResult this call returns is not checked.
                    billingClient?.launchBillingFlow(
                        activity,
                        billingFlowParams1
                    )
                } else {
                    UtilMethods.logMethod("${TAG}launchPurchase_elseeee", "elseeeee")
                    onError(false, "Purchase failed: ${billingResult.debugMessage}")
                }
            }
        }
    }

    /**
     * Tokens already sent for acknowledge or consume, shared by both methods and every caller and
     * never cleared, so a token is handled at most once per instance.
     */
    private val processedConsumeResponses = mutableSetOf<String>()

    /**
     * Acknowledges a subscription purchase and calls onAcknowledge on success; failures go to the
     * onBillingError field set by the last launchPurchase, not to onError.
     */
    private fun acknowledgePurchase(
        purchase: Purchase,
        onAcknowledge: (() -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        UtilMethods.logMethod("${TAG}acknowledgePurchase", "acknowledgePurchase")
        // add returns false for a token already in the set, which ends the call; the token is
        // recorded before the request, so it stays recorded whatever the result, and the add on
        // success changes nothing.
        if (!processedConsumeResponses.add(purchase.purchaseToken)) {
            UtilMethods.logMethod(
                TAG,
                "Duplicate consume callback detected for token: ${purchase.purchaseToken} — Skipping"
            )
            return
        }

        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient?.acknowledgePurchase(params) { ackResult ->
            UtilMethods.logMethod(
                "${TAG}acknowledgePurchase_responseCode",
                ackResult.responseCode
            )
            if (ackResult.responseCode == BillingClient.BillingResponseCode.OK) {
                processedConsumeResponses.add(purchase.purchaseToken)
                onAcknowledge?.invoke()
            } else {
                UtilMethods.logMethod(
                    "${TAG}acknowledgePurchase_fail",
                    "Acknowledge failed: ${ackResult.debugMessage}"
                )
                onBillingError?.invoke(false, "Acknowledge failed: ${ackResult.debugMessage}")
            }
        }
    }

    /**
     * Consumes a one-time purchase so it can be bought again, calling onConsumed on success; a
     * failed consume is only logged.
     */
    private fun consumePurchase(
        purchase: Purchase,
        onConsumed: (() -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        UtilMethods.logMethod("${TAG}consumePurchase", "consumePurchase")
        if (!processedConsumeResponses.add(purchase.purchaseToken)) {
            UtilMethods.logMethod(
                TAG,
                "Duplicate consume callback detected for token: ${purchase.purchaseToken} — Skipping"
            )
            return
        }
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // The token passed to this callback is ignored; the captured purchase supplies it instead.
        billingClient?.consumeAsync(params) { ackResult, _ ->
            UtilMethods.logMethod("${TAG}consumePurchase_responseCode", "${ackResult.responseCode}_${purchase.purchaseToken}")
            if (ackResult.responseCode == BillingClient.BillingResponseCode.OK) {
                UtilMethods.logMethod("${TAG}consumePurchase_success", "consumePurchase_successfully")
                processedConsumeResponses.add(purchase.purchaseToken)
                onConsumed?.invoke()
            } else {
                UtilMethods.logMethod("${TAG}consumePurchase_error", "❌ Failed to consume purchase: ${ackResult.debugMessage}")
            }
        }
    }

    /**
     * Re-queries owned purchases of one type and finishes each unacknowledged one, acknowledging
     * for SUBS and consuming otherwise, so the same onConsumed can run once per purchase. Tokens
     * already in processedConsumeResponses are skipped, and a failed query reports nothing.
     */
    fun retryUnconsumedPurchases(onConsumed: (() -> Unit)? = null, onError: ((String) -> Unit)? = null, productType: String = BillingClient.ProductType.SUBS) {
        UtilMethods.logMethod("${TAG}retryUnconsumedPurchases", "retryUnconsumedPurchases")
        val params =
            QueryPurchasesParams.newBuilder().setProductType(productType).build()
        billingClient?.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                UtilMethods.logMethod("${TAG}retryUnconsumedPurchases_size", purchases.size)
                for (purchase in purchases) {
                    UtilMethods.logMethod("${TAG}retryUnconsumedPurchases", purchase)
                    UtilMethods.logMethod("${TAG}retryUnconsumedPurchases_isAcknowledged", purchase.isAcknowledged)
                    if (!purchase.isAcknowledged) {
                        if (productType == BillingClient.ProductType.SUBS) {
                            acknowledgePurchase(purchase, onConsumed, onError)
                        } else {
                            consumePurchase(purchase, onConsumed, onError)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports each owned purchase of the given type: onSuccess for acknowledged ones and onError
     * for the rest, so both can fire several times in one call. For example, two purchases with
     * one acknowledged give one onSuccess and one onError; no purchases give a single No Purchase
     * Found error.
     */
    fun fetchActivePurchases(onSuccess: ((Purchase) -> Unit)? = null, onError: ((String) -> Unit)? = null, productType: String = BillingClient.ProductType.SUBS) {
        UtilMethods.logMethod("${TAG}retryUnconsumedPurchases", "retryUnconsumedPurchases")
        val params =
            QueryPurchasesParams.newBuilder().setProductType(productType).build()
        billingClient?.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                UtilMethods.logMethod("${TAG}retryUnconsumedPurchases_size", purchases.size)
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        UtilMethods.logMethod("${TAG}retryUnconsumedPurchases", purchase)
                        UtilMethods.logMethod(
                            "${TAG}retryUnconsumedPurchases_isAcknowledged",
                            purchase.isAcknowledged
                        )
                        if (purchase.isAcknowledged) {
                            onSuccess?.invoke(purchase)
                        } else {
                            onError?.invoke("Purchase hasn't been acknowledged")
                        }
                    }
                } else {
                    onError?.invoke("No Purchase Found")
                }
            } else {
                onError?.invoke("Purchase failed: ${result.debugMessage}")
            }
        }
    }

    /**
     * After this, the client-backed calls here do nothing and report nothing, since each goes
     * through billingClient?; only init creates a client, so a new IAPHelper is needed to bill
     * again.
     */
    fun destroy() {
        UtilMethods.logMethod("${TAG}onTerminate11", "destroy")
        billingClient?.endConnection()
        billingClient = null
    }
}
