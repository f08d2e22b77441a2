package com.view.presentation.screens.subscriptionPlans

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.subscriptionPlans.components.ClaimSubscriptionErrorPopup
import com.view.presentation.screens.subscriptionPlans.components.SubscriptionNewItemViewParent
import com.view.presentation.screens.subscriptionPlans.components.SubscriptionSuccessPopup
import com.view.presentation.screens.subscriptionPlans.components.SubscriptionWithDifferentAccountPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Subscription plans: the plans grouped by groupUI with their prices, the voucher field, and the
 * popups of the purchase, claim and coupon paths. Subscribing starts the store purchase through
 * IAPHelper once the view model has fetched the product (openPurchaseDialog).
 */
@Composable
fun SubscriptionPlanScreen(
    controller: NavHostController? = null,
    state: SubscriptionPlanPageState? = null,
    onEvent: ((SubscriptionPlanPageEvent) -> Unit)? = null,
) {
    val context = LocalContext.current
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val rootNavController = LocalRootNavController.current

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                onEvent?.invoke(SubscriptionPlanPageEvent.OnActivityResume)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ActivityDisposeEffect(context, lifecycleOwner, observer)
    }

    // A logout (from the claim error popup) or a completed purchase restarts the main graph.
    LaunchedEffect(state?.hasLoggedOutUser, state?.isIAPSuccessful) {
        if (state?.hasLoggedOutUser == true || state?.isIAPSuccessful == true) {
            rootNavController?.navigate(Route.NavigationStartFromMain.route) {
                popUpTo(Route.NavigationStartFromMain.route) {
                    inclusive = true
                }
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TopBarWithBackAndSearchButton(
                controller = controller,
                showBackButton = true,
                showSubscription = false,
                title = stringResource(R.string.str_subscription_page_header_text),
                onBackClick = { controller?.popBackStack() },
            )

            if (state?.isLoading == true) {
                CircularProgressBar(modifier = Modifier.fillMaxSize())
            } else if (state?.error != null) {
                ErrorView(
                    modifier = Modifier.fillMaxSize(),
                    messageId = state.error.errorMessageId,
                    onRetry = { onEvent?.invoke(SubscriptionPlanPageEvent.OnRetryClick) },
                    controller = controller
                )
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Spacer(modifier = Modifier.height(dimens.spacerFour))
                    if (state?.groupList.isNullOrEmpty()) {
                        Text(
                            text = stringResource(R.string.str_no_data_found),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimens.spacerSix),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = colors.white,
                                fontSize = dimens.bodyMediumTextSize,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                    state?.groupList?.forEach { (groupUI, plans) ->
                        val first = plans.firstOrNull()
                        SubscriptionNewItemViewParent(
                            price = first?.let { "${it.displayDesiredCurrency} ${it.displayDesiredPrice} / ${it.shortNameAr}" } ?: "",
                            groupUI = groupUI,
                            plans = plans,
                            state = state,
                            onSubscribeClick = { model ->
                                onEvent?.invoke(
                                    SubscriptionPlanPageEvent.OnPurchaseItemButtonCLick(model?.androidPackageID, model)
                                )
                            },
                            onEvent = onEvent
                        )
                        Spacer(modifier = Modifier.height(dimens.spacerFour))
                    }

                    // Voucher
                    Text(
                        text = stringResource(R.string.str_voucher_title),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.spacerDouble),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = colors.white,
                            fontSize = dimens.titleSmallTextSize
                        )
                    )
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                    CustomInputField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.spacerDouble),
                        onValueChange = { onEvent?.invoke(SubscriptionPlanPageEvent.OnVoucherCodeChanged(it)) },
                        label = stringResource(R.string.str_voucher_code_hint),
                        value = state?.voucherCode ?: "",
                        errorMessage = state?.voucherCodeError?.let { stringResource(it) }
                    )
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                    ButtonWithLoading(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.spacerDouble),
                        text = stringResource(R.string.str_activate_voucher_code),
                    ) {
                        onEvent?.invoke(SubscriptionPlanPageEvent.OnVoucherSubmit)
                    }
                    Spacer(modifier = Modifier.height(dimens.spacerSix))
                }
            }
        }

        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }

        if (state?.showNotLoggedInDialog == true) {
            NotLoggedInPopup(
                onCancel = { onEvent?.invoke(SubscriptionPlanPageEvent.OnNotLoggedInDialogClicked) },
                onSignIn = { onEvent?.invoke(SubscriptionPlanPageEvent.OnNotLoggedInDialogClicked) },
                onCreateAccount = { onEvent?.invoke(SubscriptionPlanPageEvent.OnNotLoggedInDialogClicked) },
                onDismiss = { onEvent?.invoke(SubscriptionPlanPageEvent.OnNotLoggedInDialogClicked) }
            )
        }

        if (state?.showInvalidProfileTokenDialog == true) {
            InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_profile_token),
                dismissable = false,
                onClose = { onEvent?.invoke(SubscriptionPlanPageEvent.OnInvalidProfileDialogCLicked) },
                onConfirm = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnInvalidProfileDialogCLicked)
                    rootNavController?.navigate(
                        Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false)
                    )
                }
            )
        }

        // Purchase (or claim) answered: the payment-successful message.
        state?.showIAPResultDialog?.let { messageId ->
            SubscriptionSuccessPopup(
                message = stringResource(messageId),
                onImageClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                },
                onOkClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                }
            )
        }

        if (state?.shouldShowActivateCouponSuccessDialog == true) {
            SubscriptionSuccessPopup(
                message = stringResource(R.string.str_subscription_success_msg),
                onImageClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                },
                onOkClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                }
            )
        }

        if (state?.showCouponErrorDialog == true) {
            RandomErrorPopup(
                onCancel = { onEvent?.invoke(SubscriptionPlanPageEvent.OnCouponErrorDialogVisibilityChanged(false)) },
                onButtonClick = { onEvent?.invoke(SubscriptionPlanPageEvent.OnCouponErrorDialogVisibilityChanged(false)) },
                message = state.claimError?.errorMessage?.takeIf { it.isNotEmpty() }
                    ?: stringResource(R.string.str_coupon_not_found),
                buttonText = stringResource(R.string.str_ok),
                openDeviceManagementLink = false
            )
        }

        if (state?.showClaimSubscriptionErrorDialog == true) {
            ClaimSubscriptionErrorPopup(
                onCloseClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnClaimSubscriptionErrorDialogVisibilityChanged(false))
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnLogout)
                },
                onContinueClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnClaimSubscriptionErrorDialogVisibilityChanged(false))
                },
                message = state.claimError?.errorMessage?.takeIf { it.isNotEmpty() }
                    ?: stringResource(R.string.str_claim_subscription_error),
                isDismissible = false
            )
        }

        if (state?.shouldSubscriptionWithDifferentAccount == true) {
            SubscriptionWithDifferentAccountPopup(
                onCloseClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnShouldSubscriptionWithDifferentAccountVisibilityChanged(false))
                },
                onOkClick = {
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnShouldSubscriptionWithDifferentAccountVisibilityChanged(false))
                },
                text = stringResource(R.string.str_shouldSubscriptionWithDifferentAccount),
                showCloseIcon = true
            )
        }
    }

    // The store purchase starts once the product has been fetched. Loading sends (true, false,
    // purchase), completion (false, true, purchase), an error or cancel a toast and (false,
    // false, null).
    LaunchedEffect(state?.openPurchaseDialog) {
        if (state?.openPurchaseDialog == true && context is Activity) {
            MyApplication.iapHelper.launchPurchase(
                activity = context,
                productId = state.selectedProductDetail?.productId ?: "",
                productDetails = state.selectedProductDetail,
                onPurchaseLoading = {
                    UtilMethods.logMethod("okhttp_IAP123_onPurchaseLoading", "onPurchaseLoading")
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnPurchaseCompleted(true, false, it))
                },
                onComplete = {
                    UtilMethods.logMethod("okhttp_IAP123_onComplete", "onComplete")
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnPurchaseCompleted(false, true, it))
                },
                onError = { isCanceledByUser, _ ->
                    Toast.makeText(
                        context,
                        context.getString(
                            if (isCanceledByUser) R.string.str_payment_cancel_by_user else R.string.str_payment_fail
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    UtilMethods.logMethod("okhttp_IAP123_onError", "onError")
                    onEvent?.invoke(SubscriptionPlanPageEvent.OnPurchaseCompleted(false, false, null))
                }
            )
        }
    }
}

@CombinePreviews
@Composable
private fun SubscriptionPlanScreenPreview() {
    SubscriptionPlanScreen()
}
