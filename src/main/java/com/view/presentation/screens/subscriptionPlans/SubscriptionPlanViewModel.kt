/*
 * Drives the subscription plans screen. On creation it loads the stored user, sub profile and
 * country code, refreshes the user's profile, then fetches the plan list for that country, and
 * puts everything into one Compose state object. UI events enter through onEvent, which changes
 * that state by copying it and starts store or server work. The app-wide iapHelper talks to the
 * store: a user without a plan first has any active store purchase checked, a user on another plan
 * must own the store purchase whose token matches the saved one, and otherwise product details are
 * queried and the purchase dialog is opened. Store purchases, claims and voucher codes are sent to
 * the server, and accepted answers go through updateUserData, which refreshes the profile before
 * showing the result.
 */
package com.view.presentation.screens.subscriptionPlans

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ActivateCouponQuery
import com.pelmebex.api.data.remote.query.LogoutQuery
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.domain.useCases.ActivateCouponUseCase
import com.pelmebex.api.domain.useCases.ClaimSubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetMainProfileDetailUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.LogoutUseCase
import com.pelmebex.api.domain.useCases.SubscriptionPlanListUseCase
import com.pelmebex.api.domain.useCases.SubscriptionPurchaseUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Holds the plan list, the selection and the purchase, claim, voucher and logout flows for the
 * screen. Work that reports back through Resource flows is collected in viewModelScope, so it
 * stops when the ViewModel is cleared. Store callbacks from MyApplication.iapHelper write to the
 * same state as the flows do.
 */
class SubscriptionPlanViewModel(
    private val subscriptionPlanListUseCase: SubscriptionPlanListUseCase,
    internal val getUserDataUseCase: GetUserDataUseCase,
    internal val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    internal val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val subscriptionPurchaseUseCase: SubscriptionPurchaseUseCase,
    private val activateCouponUseCase: ActivateCouponUseCase,
    private val getProfileDetailUseCase: GetMainProfileDetailUseCase,
    private val claimSubscriptionPurchaseUseCase: ClaimSubscriptionPurchaseUseCase,
    private val logoutUseCase: LogoutUseCase
) : ViewModel() {

    /**
     * Copy of the stored user, read once in getUserData and again on retry. It decides whether the
     * not-logged-in dialog is shown and gives the logout token. Most other methods read
     * getUserDataUseCase again to get data refreshed after a purchase.
     */
    private var mainUser: UserModel? = null
    private var selectedProfile: ProfileModel? = null
    /**
     * Every write below replaces the value with a copy of the current one, so each change keeps
     * the fields it does not name. Internal so other code in the module can write to it, while the
     * UI reads pageState.
     */
    internal val _pageState = mutableStateOf(SubscriptionPlanPageState())
    /**
     * Read-only view of the same state for Compose, so reading pageState.value always gives the
     * latest copy written to _pageState.
     */
    val pageState: State<SubscriptionPlanPageState> = _pageState
    /**
     * Empty until getUserData reads it. getSubscriptionPlanList makes no request while it is
     * empty.
     */
    private var userCountryCode: String = ""

    init {
        // Loading starts as soon as the ViewModel is built, so the screen opens in the loading
        // state.
        getUserData()
    }

    /**
     * Single entry point for UI events. Simple events only flip dialog flags or store input.
     * Purchase, voucher and logout events start store or network work, and the result comes back
     * later through the state.
     */
    fun onEvent(event: SubscriptionPlanPageEvent) {
        when (event) {
            is SubscriptionPlanPageEvent.OnSubscriptionPlanClicked -> {
                // Only changes the highlighted plan. The plan used after a store purchase is
                // selectedPurchaseModel, which onPurchaseClicked sets.
                _pageState.value = _pageState.value.copy(
                    selectedSubscriptionPlan = event.subscriptionModel
                )
            }

            is SubscriptionPlanPageEvent.OnPurchaseItemButtonCLick -> {
                UtilMethods.logMethod(
                    "okhttp_IAP123_OnPurchaseItemButtonCLick",
                    "OnPurchaseItemButtonCLick"
                )

                // Without a stored user no store work starts. The dialog asks the user to log in
                // first.
                if (mainUser == null) {
                    _pageState.value = _pageState.value.copy(
                        showNotLoggedInDialog = true
                    )
                    return
                }

                UtilMethods.logMethod(
                    "okhttp_IAP123_androidPackageId",
                    "activePlans?.androidPackageId : ${mainUser?.activePlans?.androidPackageId}"
                )

                UtilMethods.logMethod(
                    "okhttp_IAP123_androidPackageId",
                    "event.productID : ${event.productID}"
                )
                // When the chosen product is the one the user already has, the click does nothing.
                // For example, an active package id "plan_a" and a clicked "plan_a" match, so no
                // branch runs.
                if (mainUser?.activePlans?.androidPackageId != event.productID) {
                    // The user holds a different plan. The store is asked for its active purchase,
                    // and the purchase can go ahead only if that purchase's token is the
                    // subscriptionToken saved on the account. In any other case, including
                    // connection and fetch errors, the screen reports that the subscription
                    // belongs to another store account.
                    if (mainUser?.activePlans != null) {
                        MyApplication.iapHelper.startConnection(onReady = {
                            UtilMethods.logMethod("okhttp_IAP123_OnPurchaseItemButtonCLick", "onReady")
                            MyApplication.iapHelper.fetchActivePurchases(onSuccess = { purchase ->
                                UtilMethods.logMethod(
                                    "okhttp_IAP123_OnPurchaseItemButtonCLick",
                                    "OnPurchaseItemButtonCLick_token"
                                )
                                if (purchase.purchaseToken == mainUser?.activePlans?.subscriptionToken) {
                                    // Same store account as the current plan, so the normal
                                    // purchase flow for the new product opens.
                                    onPurchaseClicked(event.productID, event.subscriptionModel)
                                } else {
                                    _pageState.value = _pageState.value.copy(
                                        isLoading = false,
                                        shouldSubscriptionWithDifferentAccount = true
                                    )
                                }
                            }, onError = { error ->
                                UtilMethods.logMethod("okhttp_IAP123_", "checkAndroidSubscription: $error")
                                _pageState.value = _pageState.value.copy(
                                    isLoading = false,
                                    shouldSubscriptionWithDifferentAccount = true
                                )
                            })
                        }, onError = {
                            _pageState.value = _pageState.value.copy(
                                isLoading = false
                            )

                            _pageState.value = _pageState.value.copy(
                                isLoading = false,
                                shouldSubscriptionWithDifferentAccount = true
                            )
                        })
                    } else {
                        // No plan on the account. Any active store purchase is passed on to be
                        // claimed, and otherwise the purchase dialog opens.
                        checkAndroidSubscription(event.productID, event.subscriptionModel)
                    }
                }
            }

            is SubscriptionPlanPageEvent.OnPurchaseCompleted -> {
                // An event in progress only shows the progress dialog. The final event, with
                // isLoading false, arrives later and runs the rest.
                if (event.isLoading) {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = true
                    )
                    return
                }

                UtilMethods.logMethod("okhttp123_", "OnPurchaseCompleted")

                // Both dialogs close whatever the result, so a failed or cancelled purchase just
                // returns to the plan list.
                _pageState.value = _pageState.value.copy(
                    showProgressDialog = false,
                    openPurchaseDialog = false
                )

                UtilMethods.logMethod("okhttp123_isSuccess", event.success)
                if (event.success) {
                    UtilMethods.logMethod(
                        "okhttp123_subModel",
                        pageState.value.selectedPurchaseModel
                    )

                    // The plan chosen in onPurchaseClicked goes with the event to handleIAPAPI's
                    // caller, handlePurchaseCompleted. When no plan was stored, a successful event
                    // does nothing more.
                    pageState.value.selectedPurchaseModel?.let { subModel ->
                        viewModelScope.launch {
                            handlePurchaseCompleted(event, subModel)
                        }
                    }
                }
            }

            is SubscriptionPlanPageEvent.OnVoucherCodeChanged -> {
                // Typing clears any earlier validation error, so the error shows only until the
                // next edit.
                _pageState.value = _pageState.value.copy(
                    voucherCode = event.value,
                    voucherCodeError = null
                )
            }

            SubscriptionPlanPageEvent.OnRetryClick -> {
                // Reruns the whole start sequence: stored user, profile, country code, profile
                // refresh and plan list.
                getUserData()
            }

            is SubscriptionPlanPageEvent.OnPurchaseSuccessDialogVisibilityChange -> {
                // Both branches clear showIAPResultDialog and shouldShowActivateCouponSuccessDialog, so the dialog is
                // not raised again. Only shouldLoadData marks the purchase as completed.
                if (event.shouldLoadData){
                    _pageState.value = _pageState.value.copy(
                        showIAPResultDialog = null,
                        isIAPSuccessful = true,
                        shouldShowActivateCouponSuccessDialog = false
                    )
                }else{
                    _pageState.value = _pageState.value.copy(
                        showIAPResultDialog = null,
                        shouldShowActivateCouponSuccessDialog = false
                    )
                }
            }

            SubscriptionPlanPageEvent.OnInvalidProfileDialogCLicked -> {
                // Only hides the dialog. The user and their token stay as they are.
                _pageState.value = _pageState.value.copy(
                    showInvalidProfileTokenDialog = false
                )
            }

            SubscriptionPlanPageEvent.OnNotLoggedInDialogClicked -> {
                _pageState.value = _pageState.value.copy(
                    showNotLoggedInDialog = false
                )
            }

            is SubscriptionPlanPageEvent.OnHuaweiPurchasedSuccessfully -> {
                // Needs the plan stored by OnHuaweiPurchaseItemButtonCLick. Without it the success
                // event is ignored.
                pageState.value.selectedPurchaseModel?.let { subModel ->
                    viewModelScope.launch {
                        handleHuaweiPurchase(event, subModel)
                    }
                }
            }

            is SubscriptionPlanPageEvent.OnHuaweiPurchaseItemButtonCLick -> {
                // Stores the plan ahead of the purchase so OnHuaweiPurchasedSuccessfully can send
                // it with the result.
                _pageState.value = _pageState.value.copy(
                    selectedPurchaseModel = event.subscriptionModel
                )
            }

            SubscriptionPlanPageEvent.ShowNotLoggedInDialog -> {
                _pageState.value = _pageState.value.copy(
                    showNotLoggedInDialog = true
                )
            }

            is SubscriptionPlanPageEvent.OnClaimSubscriptionErrorDialogVisibilityChanged -> {
                _pageState.value = _pageState.value.copy(
                    showClaimSubscriptionErrorDialog = event.shouldVisible,
                    claimError = null
                )
            }
            // The logout call runs only when mainUser is set. See callLogoutApi.
            SubscriptionPlanPageEvent.OnLogout -> {
                callLogoutApi()
            }

            SubscriptionPlanPageEvent.OnVoucherSubmit -> {
                // Vouchers are tied to an account token, so a guest sees the login dialog instead
                // of a request.
                if (mainUser == null) {
                    _pageState.value = _pageState.value.copy(
                        showNotLoggedInDialog = true
                    )
                } else {
                    submitVoucher()
                }
            }

            is SubscriptionPlanPageEvent.OnCouponErrorDialogVisibilityChanged -> {
                _pageState.value = _pageState.value.copy(
                    showCouponErrorDialog = event.shouldVisible,
                    claimError = null
                )
            }

            is SubscriptionPlanPageEvent.OnShouldSubscriptionWithDifferentAccountVisibilityChanged -> {
                // Lets the UI close or reopen the different-account message that the purchase
                // checks raised.
                _pageState.value = _pageState.value.copy(
                    shouldSubscriptionWithDifferentAccount = event.shouldVisible
                )
            }

            SubscriptionPlanPageEvent.OnActivityResume -> {}
        }
    }

    /**
     * Loading is set first and stays on until the plan list answers. The three reads take only the
     * first value of each flow, so later changes to the stored data do not come back here.
     */
    private fun getUserData() {
        viewModelScope.launch {
            _pageState.value = _pageState.value.copy(
                isLoading = true
            )
            mainUser = getUserDataUseCase().first()
            selectedProfile = getSubProfileDataUseCase().first()
            userCountryCode = getCountryCodeUseCase().first()
            // shouldUpdateStatus false makes updateUserData refresh the profile and then reload
            // the plans, not show a payment result.
            updateUserData(shouldUpdateStatus = false)
        }
    }

    /**
     * While userCountryCode is empty, no request is made and loading stops.
     */
    internal fun getSubscriptionPlanList() {
        // A request is made for the loaded country only. Each call starts a new collection in
        // viewModelScope.
        if (userCountryCode.isNotEmpty()) {
            subscriptionPlanListUseCase(
                SubscriptionPlanListQuery.build(
                    userCountryCode,
                )
            ).onEach { dataState ->
                when (dataState) {
                    is Resource.Error -> {
                        // Only loading and error change, so a plan list already shown stays in the
                        // state behind the error.
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            error = dataState.errorHandler
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true
                        )
                    }

                    is Resource.Success -> {
                        val subscriptionPlans = dataState.data

                        // The stored user is read again here, not taken from mainUser, because
                        // updateUserData has just refreshed it. This is how a new active plan
                        // shows up.
                        val userData = getUserDataUseCase().first()
                        val allPackageIDs = subscriptionPlans?.map { it.androidPackageID } ?: emptyList()

                        // The active plan is found by matching a plan's id against the user's
                        // subscriptionGroupId, not by package id. With plans of id 1 and 2 and a
                        // group id of 2, the plan with id 2 is the current one.
                        val currentActivePlan = subscriptionPlans?.find { it.id == userData?.activePlans?.subscriptionGroupId }

                        UtilMethods.logMethod("subscriptionCondition123_currentActivePlan",currentActivePlan)
                        UtilMethods.logMethod("subscriptionCondition123_allPackageIDs",allPackageIDs)

                        // The selection falls back to the first plan when no plan is active. An
                        // empty or null list gives an empty list, an empty group map and no
                        // selection. Plans are grouped by groupUI for display, and the previous
                        // error is cleared.
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            mList = subscriptionPlans ?: emptyList(),
                            groupList = subscriptionPlans?.groupBy { it.groupUI } ?: emptyMap(),
                            error = null,
                            currentActivePlan = currentActivePlan,
                            selectedSubscriptionPlan = currentActivePlan ?: subscriptionPlans?.firstOrNull(),
                            mainUserModel = userData
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
        else {
            // Without a country code the spinner stops and the plan list stays as it was.
            _pageState.value = _pageState.value.copy(isLoading = false)
        }
    }

    /**
     * A null productID does nothing. Otherwise the store is connected and the details of that
     * single subscription product are queried.
     */
    private fun onPurchaseClicked(
        productID: String?,
        subscriptionModel: SubscriptionPlanModel?
    ) {
        UtilMethods.logMethod("okhttp_IAP123_productID", productID)
        // The product detail is looked up by the same id. If the map lacks it, the dialog still
        // opens with a null detail. The plan is stored as selectedPurchaseModel here, and
        // OnPurchaseCompleted relies on it.
        productID?.let {
            MyApplication.iapHelper.startConnection(onReady = {
                MyApplication.iapHelper.queryProducts(
                    productIds = listOf(productID),
                    productType = BillingClient.ProductType.SUBS,
                    onSuccess1 = { productMap ->
                        UtilMethods.logMethod("okhttp_IAP123_onSuccess", "onSuccess")

                        UtilMethods.logMethod("okhttp_IAP123_productMap11", productMap)

                        val product = productMap[productID]

                        UtilMethods.logMethod("okhttp_IAP123_product", product)

                        UtilMethods.logMethod(
                            "okhttp_IAP123_priceCurrencyCode",
                            product?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        )

                        _pageState.value = _pageState.value.copy(
                            openPurchaseDialog = true,
                            selectedPurchaseModel = subscriptionModel,
                            selectedProductDetail = product
                        )
                    },
                    onError = {
                        _pageState.value = _pageState.value.copy(
                            openPurchaseDialog = false,
                            selectedProductDetail = null
                        )
                    }
                )
            }, onError = {
                _pageState.value = _pageState.value.copy(
                    openPurchaseDialog = false,
                    selectedProductDetail = null
                )
            })
        }
    }

    /**
     * Sends the typed code with the user's token, or with an empty token when no user is stored.
     * OnVoucherSubmit only calls this path with a user.
     */
    private fun callVoucherAPI() {
        val query = ActivateCouponQuery(
            couponCode = pageState.value.voucherCode,
            userToken = mainUser?.token ?: ""
        )
        activateCouponUseCase(query).onEach {
            when (it) {

                is Resource.Error -> {
                    // A failed request only hides the progress dialog. No error dialog or message
                    // is set.
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false
                    )
                }

                is Resource.Loading -> {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = true
                    )
                }

                is Resource.Success -> {
                    val data = it.data
                    UtilMethods.logMethod("okhttp123_authResult", data)
                    // A successful call does not mean the coupon was accepted;
                    // authResult.successful decides that. When it is accepted, claimError
                    // still holds the result, and updateUserData(isFromCoupon = true) sets
                    // shouldShowActivateCouponSuccessDialog once profile detail succeeds.
                    data?.let { authResult ->
                        if (authResult.successful.not()) {
                            // A rejected code shows the coupon error dialog with the server's
                            // result, and the user data is left alone.
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false,
                                claimError = authResult,
                                showCouponErrorDialog = true
                            )
                        } else {
                            _pageState.value = _pageState.value.copy(
                                claimError = authResult,
                            )
                            // The coupon changed the account, so the profile is refreshed and the
                            // coupon success dialog is raised through the isFromCoupon path.
                            updateUserData(isFromCoupon = true)
                        }
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Sends a finished store purchase to the server for the given plan. It shows the progress
     * dialog first, then works on the freshly read stored user. When no user is stored, nothing
     * more happens.
     */
    internal suspend fun handleIAPAPI(
        purchase: PurchaseInfoModel?,
        subModel: SubscriptionPlanModel
    ) {
        _pageState.value = _pageState.value.copy(
            showProgressDialog = true
        )
        getUserDataUseCase().first()?.let { userModel ->
            UtilMethods.logMethod("okhttp_activePlans", userModel.activePlans)
            // Only an account without a plan registers the purchase. An account that already has
            // one goes straight to the payment-success dialog.
            if (userModel.activePlans == null) {
                purchase?.let {
                    UtilMethods.logMethod("okhttp123_storeCurrency", it.currency)
                    UtilMethods.logMethod("okhttp123_storePrice", it.price)
                    UtilMethods.logMethod("okhttp123__isOfferApplied", it.isOfferApplied)
                    // Unlike a claim, this query carries the plan id, price, currency and country
                    // from the store. freeTrial becomes "yes" when the store applied an offer,
                    // else "no".
                    val query = UniqueSubscriptionQuery(
                        subModel.id,
                        purchase.purchaseToken,
                        purchase.orderNumber,
                        purchase.currency,
                        purchase.country,
                        purchase.price,
                        userModel.token,
                        purchase.subscriptionID,
                        purchase.type,
                        freeTrial = if (it.isOfferApplied) "yes" else "no"
                    )

                    subscriptionPurchaseUseCase(query).onEach {
                        when (it) {
                            is Resource.Error -> {
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false
                                )
                            }

                            is Resource.Loading -> {
                                // The store product detail is cleared once the server request
                                // starts, because it is no longer needed for the dialog.
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = true,
                                    selectedProductDetail = null
                                )
                            }

                            is Resource.Success -> {
                                val authResult = it.data
                                UtilMethods.logMethod("okhttp123_authResult", authResult)
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false
                                )
                                authResult?.let { result ->
                                    if (result.errorMessage == "INVALID_TOKEN") {
                                        errorDialog(
                                            AuthResult(
                                                successful = false,
                                                errorMessage = result.errorMessage
                                            )
                                        )
                                        return@let
                                    }
                                    updateUserData()
                                }
                            }
                        }
                    }.launchIn(viewModelScope)

                }
            } else {
                // R.string.str_payment_successful is the message the result dialog shows.
                // OnPurchaseSuccessDialogVisibilityChange clears it again.
                _pageState.value = _pageState.value.copy(
                    showIAPResultDialog = R.string.str_payment_successful,
                    showProgressDialog = false
                )
            }
        }
    }

    /**
     * The only rule is that the code is not empty. An empty code sets the resource id
     * error_fill_the_field, and no request is made.
     */
    private fun submitVoucher() {
        val validationResult = ValidationResult(
            pageState.value.voucherCode.isNotEmpty(),
            errorMessageId = com.pelmebex.api.R.string.error_fill_the_field
        )

        // The check sits in a list so further rules can join the same any test.
        val hasError = listOf(validationResult).any { !it.successful }
        if (hasError) {
            _pageState.value = _pageState.value.copy(
                voucherCodeError = validationResult.errorMessageId
            )
            return
        }
        callVoucherAPI()
    }

    /**
     * This has two modes. With shouldUpdateStatus false (initial load and retry), it reloads the
     * plan list. With true, it hides loading and shows the payment success (or, for a coupon, sets
     * shouldShowActivateCouponSuccessDialog). With no stored user, the profile request is skipped
     * and the plan list is reloaded or loading hidden directly.
     */
    private fun updateUserData(shouldUpdateStatus: Boolean = true, isFromCoupon: Boolean = false) {
        viewModelScope.launch {
            // The user is read again here, so the profile request uses the token saved most
            // recently.
            val userData = getUserDataUseCase().first()
            UtilMethods.logMethod("login12345_userData", userData)
            userData?.let { user ->
                val query = ProfileDetailQuery.build(
                    mainToken = user.token,
                )

                // The profile detail answer refreshes the stored user; handleUserDataResource then
                // reloads the plans or shows the payment / coupon success.
                getProfileDetailUseCase(query).onEach {
                    handleUserDataResource(it, shouldUpdateStatus, isFromCoupon)
                }.launchIn(viewModelScope)
            } ?: run {
                // With no stored user and shouldUpdateStatus false, the profile step is skipped
                // and the plans load straight away. With true, only the progress dialog is hidden.
                if (shouldUpdateStatus.not()) {
                    _pageState.value = _pageState.value.copy(
                        isLoading = true
                    )
                    getSubscriptionPlanList()
                } else {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false
                    )
                }
            }
        }
    }

    /**
     * The token check ignores case, so "invalid_token" also shows the invalid-profile-token
     * dialog. Every other error only hides the progress dialog, with no message.
     */
    private fun errorDialog(authResult: AuthResult) {
        if (authResult.errorMessage?.equals("INVALID_TOKEN", true) == true) {
            _pageState.value = _pageState.value.copy(
                showInvalidProfileTokenDialog = true,
                showProgressDialog = false
            )
        } else {
            _pageState.value = _pageState.value.copy(
                showProgressDialog = false
            )
        }
    }

    /**
     * Runs when the account has no plan. If the store reports an active purchase, it is claimed
     * for this account. If the store cannot connect or reports an error, the normal purchase
     * dialog opens for the chosen product.
     */
    private fun checkAndroidSubscription(
        productID: String?, subscriptionModel: SubscriptionPlanModel?
    ) {
        MyApplication.iapHelper.startConnection(onReady = {
            UtilMethods.logMethod("okhttp_IAP123_retryUnconsumedPurchases", "retryUnconsumedPurchases:onReady")
            MyApplication.iapHelper.fetchActivePurchases(onSuccess = { purchase ->
                viewModelScope.launch {
                    // An active store purchase exists, so claim it for this account
                    claimAndroidSubscription(purchase, productID ?: "", subscriptionModel)
                }
            }, onError = { error ->
                UtilMethods.logMethod("okhttp_IAP123_", "checkAndroidSubscription: $error")
                _pageState.value = _pageState.value.copy(
                    isLoading = false
                )
                onPurchaseClicked(
                    productID, subscriptionModel
                )
            })
        }, onError = {
            _pageState.value = _pageState.value.copy(
                isLoading = false
            )
            onPurchaseClicked(
                productID, subscriptionModel
            )
        })
    }

    /**
     * Nothing happens when there is no stored user or no purchase. A rejected claim shows the
     * claim error dialog and puts the result in claimError. Coupon errors use the same field,
     * and both dismiss events clear it.
     */
    internal suspend fun claimSubscriptionAPI(
        purchase: PurchaseInfoModel?,
        productID: String?,
        subscriptionModel: SubscriptionPlanModel?
    ) {
        // The stored user's token goes with the claim, so a claim is only sent for a logged-in
        // user.
        val userModel = getUserDataUseCase().first()
        if (userModel != null) {
            purchase?.let { purchase ->
                UtilMethods.logMethod("okhttp123_storeCurrency", purchase.currency)
                UtilMethods.logMethod("okhttp123_storePrice", purchase.price)
                // A claim carries only store identifiers. Plan id, currency, country and price are
                // empty, and the offer flag is fixed to "no".
                val query = UniqueSubscriptionQuery(
                    "",
                    purchase.purchaseToken,
                    purchase.orderNumber,
                    "",
                    "",
                    "",
                    userModel.token,
                    purchase.subscriptionID,
                    purchase.type,
                    "no"
                )
                claimSubscriptionPurchaseUseCase(query).onEach {
                    when (it) {
                        is Resource.Error -> {
                            // A failed request only hides the progress dialog. The claim error
                            // dialog opens only for an answer the server rejects.
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false
                            )
                        }

                        is Resource.Loading -> {
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = true
                            )
                        }

                        is Resource.Success -> {
                            val authResult = it.data
                            UtilMethods.logMethod("okhttp123_authResult", authResult)
                            authResult?.let { result ->
                                if (authResult.successful) {
                                    // An accepted claim is treated like a purchase: the profile is
                                    // refreshed and the payment success is shown by
                                    // updateUserData.
                                    updateUserData()
                                } else {
                                    _pageState.value = _pageState.value.copy(
                                        showProgressDialog = false,
                                        showClaimSubscriptionErrorDialog = true,
                                        claimError = result
                                    )
                                }
                            }
                        }
                    }
                }.launchIn(viewModelScope)
            }
        }

    }

    /**
     * Uses the token of the user stored when the screen loaded. With no stored user, no request is
     * made.
     */
    private fun callLogoutApi() {
        mainUser?.let { user ->
            val query = LogoutQuery(mainToken = user.token)
            logoutUseCase(query).onEach {
                when (it) {
                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true
                        )
                    }

                    is Resource.Success -> {
                        val authResult = it.data
                        UtilMethods.logMethod("login1234_authResult", authResult)
                        authResult?.let { result ->
                            if (result.successful) {
                                // hasLoggedOutUser is the signal for the UI to leave the screen
                                // once the server confirms the logout.
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    hasLoggedOutUser = true
                                )
                            } else {
                                // A rejected logout with an invalid token shows the
                                // invalid-profile-token dialog. Any other rejection only hides the
                                // progress dialog.
                                errorDialog(result)
                            }
                        }
                    }
                }

            }.launchIn(viewModelScope)
        }
    }
}
