/*
 * Defines every event the subscription plan page can raise as one sealed hierarchy, so a `when`
 * over it is exhaustive and any new event must be handled there. Events with a payload are data
 * classes compared by value; payload-free ones are data objects, each a single shared instance.
 * Purchases arrive either as Google Play Billing's Purchase type or as Huawei purchase data with
 * its signature.
 */
package com.view.presentation.screens.subscriptionPlans

import com.android.billingclient.api.Purchase
import com.pelmebex.api.domain.models.SubscriptionPlanModel

sealed class SubscriptionPlanPageEvent {
    data class OnCouponErrorDialogVisibilityChanged(val shouldVisible: Boolean) :
        SubscriptionPlanPageEvent()

    /**
     * shouldLoadData defaults to false, so a sender that passes only visibility sends false for
     * it.
     */
    data class OnPurchaseSuccessDialogVisibilityChange(
        val shouldVisible: Boolean,
        val shouldLoadData: Boolean = false
    ) :
        SubscriptionPlanPageEvent()


    data class OnClaimSubscriptionErrorDialogVisibilityChanged(val shouldVisible: Boolean) :
        SubscriptionPlanPageEvent()

    data class OnSubscriptionPlanClicked(
        val subscriptionModel: SubscriptionPlanModel?,
    ) : SubscriptionPlanPageEvent()

    data class OnVoucherCodeChanged(val value: String) : SubscriptionPlanPageEvent()

    data object OnLogout : SubscriptionPlanPageEvent()

    data object OnVoucherSubmit : SubscriptionPlanPageEvent()

    data object OnRetryClick : SubscriptionPlanPageEvent()

    data object OnNotLoggedInDialogClicked : SubscriptionPlanPageEvent()

    data object ShowNotLoggedInDialog : SubscriptionPlanPageEvent()

    data object OnInvalidProfileDialogCLicked : SubscriptionPlanPageEvent()

    data object OnActivityResume : SubscriptionPlanPageEvent()

    /**
     * purchase is nullable, so a handler must cope with a completed event that carries no
     * Purchase.
     */
    data class OnPurchaseCompleted(
        val isLoading: Boolean = false,
        val success: Boolean,
        val purchase: Purchase?
    ) :
        SubscriptionPlanPageEvent()


    data class OnPurchaseItemButtonCLick(
        val productID: String?,
        val subscriptionModel: SubscriptionPlanModel?,
    ) : SubscriptionPlanPageEvent()

    data class OnHuaweiPurchaseItemButtonCLick(
        val productID: String?,
        val subscriptionModel: SubscriptionPlanModel?,
    ) : SubscriptionPlanPageEvent()


    /**
     * Both values stay unparsed strings here, and the signature travels in the same event as its
     * data.
     */
    data class OnHuaweiPurchasedSuccessfully(
        val inAppPurchaseData: String,
        val inAppPurchaseDataSignature: String
    ) : SubscriptionPlanPageEvent()

    data class OnShouldSubscriptionWithDifferentAccountVisibilityChanged(val shouldVisible: Boolean) :
        SubscriptionPlanPageEvent()
}
