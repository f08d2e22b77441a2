package com.view.presentation.screens.home

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.shareUrl
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R
import com.view.presentation.clicks.onAnnouncementClick
import com.view.presentation.clicks.rentButtonClick
import com.view.presentation.navigation.Route
import com.view.presentation.screens.home.components.AnnouncementDialog
import com.view.presentation.screens.main.MainScreenEvents
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.RentNowPopup
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalMainPageEvent
import com.view.ui.theme.LocalRootNavController

/**
 * Home, series and genre pages: the banner block first, then the carousels of the block list, under
 * the top bar (search, the profile or sign-in, the subscription)
 * (HomeViewModel picks the page from its genreID). Renting starts the store purchase through
 * IAPHelper once the view model has fetched the product (openPurchaseDialog).
 */
@Composable
fun HomeScreen(
    controller: NavHostController? = null,
    state: HomePageState? = null,
    onEvent: ((HomePageEvent) -> Unit)? = null,
) {
    val context = LocalContext.current
    val dimens = LocalCustomDimensions.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val rootController = LocalRootNavController.current
    val mainPageEvent = LocalMainPageEvent.current
    val listState = rememberLazyListState()

    // Pause stops the banner trailer; resume refetches the resume rows.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> onEvent?.invoke(HomePageEvent.OnActivityPaused)
                Lifecycle.Event.ON_RESUME -> onEvent?.invoke(HomePageEvent.OnActivityResumed)
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverDisposable(lifecycleOwner, observer)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (state?.error != null) {
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = state.error.errorMessageId,
                onRetry = { onEvent?.invoke(HomePageEvent.OnRetryClick) },
                controller = controller
            )
        } else if (state != null && onEvent != null) {
            val items: List<Any> = state.mList
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                items(
                    count = items.size,
                    key = ItemKeyProvider({ index, item -> "$index-${(item as BlockListModel).id}" }, items),
                    contentType = ItemContentTypeProvider(items),
                    itemContent = { index -> ItemContent(items, dimens, state, onEvent, controller).invoke(this, index) }
                )
                if (state.isLoading) {
                    item {
                        CircularProgressBar(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimens.spacerSix)
                        )
                    }
                }
            }
        }

        // Drawn after the list, so it sits on top of the content.
        TopBarWithBackAndSearchButton(
            controller = controller,
            showBackButton = false,
            showSearchButton = true,
            showProfileButton = true
        )

        if (state?.showHomePageDialog == true) {
            AnnouncementDialog(
                state = state,
                model = state.homeAnnouncementModel,
                onCloseClick = { onEvent?.invoke(HomePageEvent.OnHomePageDialogCloseClicked(false)) },
                onButtonClick = { model ->
                    onEvent?.invoke(HomePageEvent.OnHomePageDialogCloseClicked(true))
                    onAnnouncementClick(context, controller, model, state, onEvent)
                },
                onDoNotShowCheckedChange = { onEvent?.invoke(HomePageEvent.OnDoNotShowHomePageDialogClicked(it)) },
                onDismiss = { onEvent?.invoke(HomePageEvent.OnHomePageDialogCloseClicked(false)) }
            )
        }

        if (state?.showRentNowPopup == true) {
            RentNowPopup(
                onCancelClick = {
                    onEvent?.invoke(HomePageEvent.OnRentNowPopupVisibilityChanged(false, null))
                },
                onSubscribeClick = {
                    val rentalConfig = state.selectedRentalModelForPopup
                    onEvent?.invoke(HomePageEvent.OnRentNowPopupVisibilityChanged(false, null))
                    // Live rentals go to their rent page, the others to the store purchase.
                    if (rentalConfig?.rentInfo?.type == "live") {
                        rentButtonClick(context, rentalConfig)
                    } else {
                        onEvent?.invoke(
                            HomePageEvent.OnPurchaseItemButtonCLick(
                                rentalConfig?.rentInfo?.androidPackageId,
                                rentalConfig?.rentInfo
                            )
                        )
                    }
                },
                onDismissRequest = {
                    onEvent?.invoke(HomePageEvent.OnRentNowPopupVisibilityChanged(false, null))
                },
                htmlText = state.selectedRentalModelForPopup?.primaryDescription ?: "",
                watchNowFallback = state.selectedRentalModelForPopup?.watchNowPrimaryLang ?: "",
                isVisible = true,
                rentalConfig = state.selectedRentalModelForPopup
            )
        }

        if (state?.showNotLoggedInDialog == true) {
            NotLoggedInPopup(
                onCancel = { onEvent?.invoke(HomePageEvent.OnNotLoggedInDialogClicked) },
                onSignIn = { onEvent?.invoke(HomePageEvent.OnNotLoggedInDialogClicked) },
                onCreateAccount = { onEvent?.invoke(HomePageEvent.OnNotLoggedInDialogClicked) },
                onDismiss = { onEvent?.invoke(HomePageEvent.OnNotLoggedInDialogClicked) }
            )
        }

        if (state?.showInvalidProfileTokenDialog == true) {
            InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_profile_token),
                dismissable = false,
                onClose = { onEvent?.invoke(HomePageEvent.OnInvalidProfileDialogCLicked) },
                onConfirm = {
                    onEvent?.invoke(HomePageEvent.OnInvalidProfileDialogCLicked)
                    rootController?.navigate(
                        Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false)
                    )
                }
            )
        }

        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }

        // The purchase answer: a payment-successful message, after which the page reloads.
        state?.showIAPResultDialog?.let { messageId ->
            RandomErrorPopup(
                onCancel = {
                    onEvent?.invoke(HomePageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                },
                onButtonClick = {
                    onEvent?.invoke(HomePageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
                },
                message = stringResource(messageId),
                buttonText = stringResource(R.string.str_ok),
                showErrorIcon = false,
                openDeviceManagementLink = false
            )
        }
    }

    // Once the announcement request has answered, the main screen may show what waits for the
    // home page (a failed TV login).
    LaunchedEffect(state?.hasAnnouncementAPICallDone) {
        if (state?.hasAnnouncementAPICallDone == true) {
            mainPageEvent?.invoke(MainScreenEvents.OnHomePageAnnouncementVisibilityChanged(true))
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
                    onEvent?.invoke(HomePageEvent.OnPurchaseCompleted(true, false, it))
                },
                onComplete = {
                    UtilMethods.logMethod("okhttp_IAP123_onComplete", "onComplete")
                    onEvent?.invoke(HomePageEvent.OnPurchaseCompleted(false, true, it))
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
                    onEvent?.invoke(HomePageEvent.OnPurchaseCompleted(false, false, null))
                }
            )
        }
    }
}

@CombinePreviews
@Composable
private fun HomeScreenPreview() {
    HomeScreen()
}
