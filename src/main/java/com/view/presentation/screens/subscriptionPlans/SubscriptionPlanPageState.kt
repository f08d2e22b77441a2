/*
 * Immutable snapshot of the subscription-plan screen: loading and dialog flags, the fetched plans
 * and their grouping by key, voucher input with its error, and the chosen plan with its Google
 * Play Billing ProductDetails for an in-app purchase.
 */
package com.view.presentation.screens.subscriptionPlans

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.domain.models.UserModel

/**
 * The defaults describe the screen before anything loads: every Boolean flag is false, both plan
 * collections are empty, and every nullable selection, error, result code and user is null.
 */
data class SubscriptionPlanPageState(
    val isLoading: Boolean = false,
    val showNotLoggedInDialog: Boolean = false,
    val showProgressDialog: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,

    var mList: List<SubscriptionPlanModel> = emptyList(),
    var groupList: Map<String, List<SubscriptionPlanModel>> = emptyMap(),
    val error: ErrorHandler? = null,
    val voucherCode: String = "",
    val voucherCodeError: Int? = null,

    //payment
    val openPurchaseDialog: Boolean = false,
    val selectedSubscriptionPlan: SubscriptionPlanModel? = null,

    val selectedPurchaseModel: SubscriptionPlanModel? = null,
    val selectedProductDetail: ProductDetails? = null,
    val showIAPResultDialog: Int? =null,
    val isIAPSuccessful: Boolean = false,
    val hasLoggedOutUser: Boolean = false,
    val showClaimSubscriptionErrorDialog : Boolean = false,
    val showCouponErrorDialog : Boolean = false,
    val claimError: AuthResult? = null,
    val mainUserModel: UserModel? = null,
    val shouldShowActivateCouponSuccessDialog: Boolean = false,
    val shouldSubscriptionWithDifferentAccount: Boolean = false,
    val currentActivePlan: SubscriptionPlanModel? = null,


    )
