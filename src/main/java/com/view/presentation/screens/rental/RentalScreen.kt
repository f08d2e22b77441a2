package com.view.presentation.screens.rental

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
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
import com.pelmebex.api.common.PopupType
import com.pelmebex.api.common.shareUrl
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R
import com.view.presentation.clicks.onRentalItemClick
import com.view.presentation.clicks.rentButtonClick
import com.view.presentation.screens.rental.components.DescriptionPopup
import com.view.presentation.screens.rental.components.RentalBannerView
import com.view.presentation.screens.rental.components.RentalItemView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.CustomDropDownField
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.RentNowPopup
import com.view.presentation.navigation.Route
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Rental page: the rental banners on top, the item-type and order-type filters, then the paged
 * rental list. Renting starts the store purchase through IAPHelper once the view model has fetched
 * the product (openPurchaseDialog).
 */
@Composable
fun RentalScreen(
    controller: NavHostController? = null,
    state: RentalPageState? = null,
    onEvent: ((RentalPageEvent) -> Unit)? = null,
) {
    val context = LocalContext.current
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val rootController = LocalRootNavController.current
    val listState = rememberLazyListState()
    var descriptionModel by remember { mutableStateOf<RentInfoModel?>(null) }

    // Pause stops the banner trailer; resume clears a share already handed out.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> onEvent?.invoke(RentalPageEvent.OnActivityPaused)
                Lifecycle.Event.ON_RESUME -> onEvent?.invoke(RentalPageEvent.OnActivityResumed)
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        RentalLifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // The banner row is item 0, the filters item 1, so the last rental sits at mList.size + 1.
    val rentalCount = state?.mList?.size ?: 0
    LaunchedEffect(listState, rentalCount) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastIndex ->
                if (lastIndex != null && rentalCount > 0 && lastIndex >= rentalCount + 1) {
                    onEvent?.invoke(RentalPageEvent.OnLoadMore)
                }
            }
    }

    val onRentClick: (RentInfoModel?) -> Unit = { model ->
        if (model?.isRented == "yes") {
            onRentalItemClick(context, controller, model)
        } else if (model?.type == "live") {
            onEvent?.invoke(RentalPageEvent.OnPurchaseLiveChannelButtonCLick(model.androidPackageId, model))
        } else {
            onEvent?.invoke(RentalPageEvent.OnPurchaseItemButtonCLick(model?.androidPackageId, model))
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (state?.error != null) {
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = state.error.errorMessageId,
                onRetry = { onEvent?.invoke(RentalPageEvent.OnRetryClick) },
                controller = controller
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                item {
                    state?.mBannerList?.takeIf { it.isNotEmpty() }?.let { banners ->
                        RentalBannerView(
                            list = banners,
                            state = state,
                            onEvent = onEvent,
                            controller = controller
                        )
                    }
                }

                item {
                    val itemTypes = rentalItemNavList.map { stringResource(it.nameID) }
                    val orderTypes = rentalOrderNavList.map { stringResource(it.nameID) }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.spacerDouble, vertical = dimens.spacerFour),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CustomDropDownField(
                            modifier = Modifier.weight(1f),
                            selectedText = state?.selectedItemTypeModel?.let { stringResource(it.nameID) } ?: "",
                            isEnabled = true,
                            onItemSelected = { index, _ ->
                                onEvent?.invoke(RentalPageEvent.OnItemTypeChanged(rentalItemNavList[index]))
                            },
                            popupType = PopupType.SEASON,
                            items = itemTypes
                        )
                        Spacer(modifier = Modifier.width(dimens.spacerDouble))
                        CustomDropDownField(
                            modifier = Modifier.weight(1f),
                            selectedText = state?.selectedOrderTypeModel?.let { stringResource(it.nameID) }
                                ?: stringResource(R.string.order_hint),
                            isEnabled = true,
                            onItemSelected = { index, _ ->
                                onEvent?.invoke(RentalPageEvent.OnOrderTypeChanged(rentalOrderNavList[index]))
                            },
                            popupType = PopupType.SEASON,
                            items = orderTypes
                        )
                    }
                }

                if (state?.isLoading == true) {
                    item {
                        CircularProgressBar(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimens.spacerSix)
                        )
                    }
                } else if (state?.mList.isNullOrEmpty()) {
                    item {
                        Text(
                            text = stringResource(R.string.str_no_result_for_rentals),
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
                } else {
                    itemsIndexed(state?.mList ?: emptyList()) { _, model ->
                        RentalItemView(
                            model = model,
                            onItemClick = { onRentalItemClick(context, controller, it) },
                            onInfoClick = { descriptionModel = it },
                            onRentClick = onRentClick,
                            onEvent = onEvent
                        )
                    }
                    if (state?.isPagingLoading == true) {
                        item {
                            CircularProgressBar(modifier = Modifier.fillMaxWidth())
                        }
                    }
                }

                item { Spacer(modifier = Modifier.height(dimens.spacerSix)) }
            }
        }

        descriptionModel?.let { model ->
            DescriptionPopup(
                onCancel = { descriptionModel = null },
                onDismissRequest = { descriptionModel = null },
                model = model
            )
        }

        if (state?.showRentNowPopup == true) {
            RentNowPopup(
                onCancelClick = {
                    onEvent?.invoke(RentalPageEvent.OnRentNowPopupVisibilityChanged(false, null))
                },
                onSubscribeClick = {
                    val rentInfo = state.selectedRentalModel?.rentInfo
                    onEvent?.invoke(RentalPageEvent.OnRentNowPopupVisibilityChanged(false, null))
                    onRentClick(rentInfo)
                },
                onDismissRequest = {
                    onEvent?.invoke(RentalPageEvent.OnRentNowPopupVisibilityChanged(false, null))
                },
                htmlText = state.selectedRentalModel?.primaryDescription ?: "",
                watchNowFallback = state.selectedRentalModel?.watchNowPrimaryLang ?: "",
                isVisible = true,
                rentalConfig = state.selectedRentalModel
            )
        }

        if (state?.showNotLoggedInDialog == true) {
            NotLoggedInPopup(
                onCancel = { onEvent?.invoke(RentalPageEvent.OnNotLoggedInDialogClicked) },
                onSignIn = { onEvent?.invoke(RentalPageEvent.OnNotLoggedInDialogClicked) },
                onCreateAccount = { onEvent?.invoke(RentalPageEvent.OnNotLoggedInDialogClicked) },
                onDismiss = { onEvent?.invoke(RentalPageEvent.OnNotLoggedInDialogClicked) }
            )
        }

        if (state?.showInvalidProfileTokenDialog == true) {
            InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_profile_token),
                dismissable = false,
                onClose = { onEvent?.invoke(RentalPageEvent.OnInvalidProfileDialogCLicked) },
                onConfirm = {
                    onEvent?.invoke(RentalPageEvent.OnInvalidProfileDialogCLicked)
                    rootController?.navigate(
                        Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false)
                    )
                }
            )
        }

        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }

        // The rental order answer: a payment-successful message, after which the page reloads.
        state?.showIAPResultDialog?.let { messageId ->
            RandomErrorPopup(
                onCancel = {
                    onEvent?.invoke(RentalPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                },
                onButtonClick = {
                    onEvent?.invoke(RentalPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                },
                message = stringResource(messageId),
                buttonText = stringResource(R.string.str_ok),
                showErrorIcon = false,
                openDeviceManagementLink = false
            )
        }
    }

    // A live rental is checked against the channel's own detail: still locked opens its rent
    // page, otherwise the channel opens.
    LaunchedEffect(state?.liveChannelDetailModel) {
        state?.liveChannelDetailModel?.let { channel ->
            if (channel.rentalConfig?.lockLabel == true) {
                rentButtonClick(context, channel.rentalConfig)
            } else {
                onRentalItemClick(context, controller, state.selectedPurchaseModel)
            }
            onEvent?.invoke(RentalPageEvent.AfterLiveChannelItemDetailChecked)
        }
    }

    LaunchedEffect(state?.shareModel) {
        state?.shareModel?.let {
            shareUrl(context, "${it.extraText}\n${it.fullShortenLink}")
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
                    onEvent?.invoke(RentalPageEvent.OnPurchaseCompleted(true, false, it))
                },
                onComplete = {
                    UtilMethods.logMethod("okhttp_IAP123_onComplete", "onComplete")
                    onEvent?.invoke(RentalPageEvent.OnPurchaseCompleted(false, true, it))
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
                    onEvent?.invoke(RentalPageEvent.OnPurchaseCompleted(false, false, null))
                }
            )
        }
    }
}

@CombinePreviews
@Composable
private fun RentalScreenPreview() {
    RentalScreen()
}
