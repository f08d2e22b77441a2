package com.view.jobs.paid

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingProgramAvailabilityListener
import com.android.billingclient.api.BillingProgramReportingDetailsListener
import com.android.billingclient.api.BillingProgramReportingDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.LaunchExternalLinkParams
import com.android.billingclient.api.LaunchExternalLinkResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * A store that says "paid" (test code only): the app's own BillingClient.Builder is shadowed so that the
 * client IAPHelper builds is [PaidBillingClient]. The store sells one product, [onSale]; buying it answers
 * PURCHASED with a new token, which the test's StoreVerifier then accepts at the API stand-in.
 */
object PaidStore {
    var onSale: ProductDetails? = null
    val tokens = ArrayList<String>()
    /** A subscription the device already holds (acknowledged), as the store reports it before any purchase. */
    var owned: Purchase? = null

    fun purchase(productId: String, token: String, acknowledged: Boolean) = Purchase(
        JSONObject().put("orderId", "GPA.$token").put("packageName", "com.view").put("productId", productId)
            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", token)
            .put("acknowledged", acknowledged).toString(), "signature"
    )

    /** A one-time product (a rental) priced in micros. */
    fun inApp(id: String, micros: Long, currency: String) = details(
        JSONObject().put("productId", id).put("type", "inapp").put("title", id).put("name", id)
            .put("oneTimePurchaseOfferDetails", price(micros, currency).put("offerIdToken", "offer-$id"))
    )

    /** A subscription with one base plan whose recurring phase costs [micros]. */
    fun subs(id: String, micros: Long, currency: String) = details(
        JSONObject().put("productId", id).put("type", "subs").put("title", id).put("name", id)
            .put("subscriptionOfferDetails", org.json.JSONArray().put(
                JSONObject().put("basePlanId", id).put("offerIdToken", "offer-$id").put("pricingPhases", org.json.JSONArray().put(
                    price(micros, currency).put("billingPeriod", "P1M").put("recurrenceMode", ProductDetails.RecurrenceMode.INFINITE_RECURRING)
                ))
            ))
    )

    private fun price(micros: Long, currency: String) = JSONObject().put("priceAmountMicros", micros)
        .put("priceCurrencyCode", currency).put("formattedPrice", "$currency ${micros / 1_000_000.0}")

    private fun details(json: JSONObject): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json.toString())
}

class PaidBillingClient(private val listener: PurchasesUpdatedListener?) : BillingClient() {
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
    private val unsupported = BillingResult.newBuilder().setResponseCode(BillingResponseCode.FEATURE_NOT_SUPPORTED).build()
    private var ready = false
    private val main = Handler(Looper.getMainLooper())

    override fun isReady() = ready
    override fun getConnectionState() = if (ready) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
    override fun startConnection(l: BillingClientStateListener) { ready = true; main.post { l.onBillingSetupFinished(ok) } }
    override fun endConnection() { ready = false }

    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) {
        main.post { l.onProductDetailsResponse(ok, QueryProductDetailsResult.create(listOfNotNull(PaidStore.onSale), emptyList())) }
    }

    /** What the device owns: [PaidStore.owned] or nothing, so the app's "active purchase" checks find none. */
    override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) {
        main.post { l.onQueryPurchasesResponse(ok, listOfNotNull(PaidStore.owned)) }
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val product = PaidStore.onSale ?: return unsupported
        val token = "paid-token-${PaidStore.tokens.size + 1}"
        PaidStore.tokens += token
        main.post { listener?.onPurchasesUpdated(ok, listOf(PaidStore.purchase(product.productId, token, acknowledged = false))) }
        return ok
    }

    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) { main.post { l.onAcknowledgePurchaseResponse(ok) } }
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) { main.post { l.onConsumeResponse(ok, "") } }

    override fun isFeatureSupported(feature: String) = unsupported
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unsupported
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unsupported
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unsupported
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = Unit
    override fun createBillingProgramReportingDetailsAsync(p: BillingProgramReportingDetailsParams, l: BillingProgramReportingDetailsListener) = Unit
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = Unit
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = Unit
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = Unit
    override fun isBillingProgramAvailableAsync(program: Int, l: BillingProgramAvailabilityListener) = Unit
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = Unit
    override fun launchExternalLink(a: Activity, p: LaunchExternalLinkParams, l: LaunchExternalLinkResponseListener) = Unit
}

/** The builder the app calls in IAPHelper: it keeps the app's purchase listener and builds the paid store's client. */
@Implements(BillingClient.Builder::class)
class ShadowPaidBillingBuilder {
    @RealObject private lateinit var real: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation fun setListener(l: PurchasesUpdatedListener): BillingClient.Builder { listener = l; return real }
    @Implementation fun build(): BillingClient = PaidBillingClient(listener)
}
