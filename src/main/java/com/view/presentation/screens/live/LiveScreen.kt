/*
 * Renders a full-screen live TV or radio player from a LivePageState and reports every user action
 * back through onEvent as a LiveScreenEvent, leaving all state changes to the caller. On entry it
 * requests sensor landscape, calls the status-bar helper with false and applies the "ar" locale.
 * When the caller raises shouldExitScreen, it reverses those settings and pops the back stack.
 * Effects keyed on single state fields run the one-off actions: logout navigation, sharing and
 * launching the purchase flow. A lifecycle observer turns ON_START and ON_STOP into resume and
 * pause events, and the Box stacks the page, an icon row, a progress dialog and popups, each shown
 * only when its state flag allows.
 */
package com.view.presentation.screens.live

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.shareUrl
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.player.utils.UtilMethodsExo
import com.view.MyApplication
import com.view.R
import com.view.common.setLocale
import com.view.presentation.navigation.Route
import com.view.presentation.screens.live.components.LiveRadioPage
import com.view.presentation.screens.live.components.LiveTVPage
import com.view.presentation.screens.live.components.TVRadioIconTab
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.RentNowPopup
import com.view.presentation.widgets.SubscriptionPopup
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * All parameters default to null so the preview can call LiveScreen() with no arguments; with a
 * null state no page, dialog or effect action appears, and only the icon row is drawn, because
 * showTVRadioIcon starts as true.
 */
@Composable
fun LiveScreen(
    controller: NavHostController? = null,
    state: LivePageState? = null,
    onEvent: ((LiveScreenEvent) -> Unit)? = null
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val myAppColors = LocalCustomColors.current
    val myAppDimen = LocalCustomDimensions.current
    // Keyed on the configuration object, so a new configuration, such as one after a rotation,
    // gives a fresh value.
    val orientation = remember(configuration) { configuration.orientation }
    val currentLifeCycle = LocalLifecycleOwner.current
    val rootNavController = LocalRootNavController.current

    val view = LocalView.current
    // The edit-mode check keeps the locale call out of tool rendering; SideEffect runs after every
    // successful recomposition, so "ar" is reapplied each time the screen recomposes.
    if (!view.isInEditMode) {
        SideEffect {
            UtilMethodsExo.setLocale(context, "ar")
        }
    }

    // Reads the configuration directly, so the orientation key only decides when the value is
    // recomputed.
    val isLandscape = remember(orientation) {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    // Controls the row holding the TV/radio tab and the back icon; radio mode forces it to true,
    // while in TV mode the TV page sets it through its callback.
    var showTVRadioIcon = remember { mutableStateOf(true) }

    // Keyed on the lifecycle owner, so a new owner disposes the old observer before one is added
    // to the new lifecycle, and no event reaches the caller twice.
    DisposableEffect(currentLifeCycle) {
        val lifeCycleEventObserver = LifecycleEventObserver { _, event ->
            UtilMethods.logMethod("traada1231_event", event)
            when (event) {
                // Only start and stop are mapped, so ON_PAUSE and ON_RESUME alone, when the
                // activity stays visible, send nothing.
                Lifecycle.Event.ON_STOP -> {
                    onEvent?.invoke(LiveScreenEvent.OnActivityPaused)
                }
                Lifecycle.Event.ON_START -> {
                    onEvent?.invoke(LiveScreenEvent.OnActivityResume)

                }
                else -> {

                }
            }
        }
        // A newly added observer is brought up to the current lifecycle state, so if the owner is
        // already started, ON_START and OnActivityResume arrive right after registration.
        currentLifeCycle.lifecycle.addObserver(lifeCycleEventObserver)

        // Removing the observer when the screen leaves composition stops events going to an
        // onEvent that is no longer shown.
        onDispose {
            currentLifeCycle.lifecycle.removeObserver(lifeCycleEventObserver)
        }
    }

    // Unit as the key runs this once each time the screen enters composition; with a context that
    // is not an Activity, none of the three settings is applied.
    LaunchedEffect(Unit) {
        if (context is Activity) {
            context.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            UtilMethods.hideShowAppBarStatusBar(context, false)
            context.setLocale("ar")
        }
    }

    // ! LOGGED OUT USER
    LaunchedEffect(state?.hasLoggedOutUser) {
        // Runs only when hasLoggedOutUser changes to true; popUpTo with inclusive clears that
        // route and everything above it from the root back stack before navigating to it again.
        if (state?.hasLoggedOutUser == true) {
            rootNavController?.navigate(Route.NavigationStartFromMain.route) {
                popUpTo(Route.NavigationStartFromMain.route) {
                    inclusive = true
                }
            }
        }
    }

    // System back never pops directly; it only sends OnBackPressed, the same event as the back
    // icon, and leaving happens once the caller sets shouldExitScreen.
    BackHandler(true) {
        onEvent?.invoke(LiveScreenEvent.OnBackPressed)
    }

    // Undoes the entry settings before popping: the helper is called with true, and orientation
    // goes to unspecified on tablets and to portrait otherwise, so the earlier screen is not left
    // in sensor landscape.
    LaunchedEffect(state?.shouldExitScreen) {
        if (state?.shouldExitScreen == true) {
            if (context is Activity) {
                UtilMethods.hideShowAppBarStatusBar(context, true)
                val isTablet = UtilMethods.isTablet()
                if (isTablet) {
                    context.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                } else {
                    context.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
            }
            // Unlike the entry effect, this locale call and the pop run even when the context is
            // not an Activity.
            context.setLocale("ar")
            controller?.popBackStack()
        }
    }

    // Keyed on the share model, so an equal model kept across recompositions is shared once, and
    // only a different value shares again.
    LaunchedEffect(state?.shareModel) {
        if (state?.shareModel != null) {
            state.shareModel.let {
                // Joins the two fields with a newline; for example extraText "A" and
                // fullShortenLink "B" give "A\nB".
                val fullExactLink = "${it.extraText}\n${it.fullShortenLink}"
                shareUrl(
                    context, fullExactLink
                )
            }
        }
    }

    // Later children draw on top, so dialogs cover the icon row, which in turn covers the page.
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Live Page
        if (state?.showLoginDialog == false && state != null) {
            // The page is hidden while the login dialog shows; radio mode always shows the icon
            // row, and the TV page decides it through the trailing lambda, where false hides it.
            if (state.isRadioSelected) {
                showTVRadioIcon.value = true
                LiveRadioPage(controller, state, onEvent)
            } else {
                LiveTVPage(controller, state, onEvent) {
                    showTVRadioIcon.value = it
                }
            }

        }


        // Forcing RTL makes SpaceBetween put the first child, the tab, at the right edge and the
        // back icon at the left edge, whatever the device direction.
        if (showTVRadioIcon.value) {
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Rtl
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = myAppDimen.four)
                        .padding(top = myAppDimen.spacerFive),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // With a null state isRadio is false, so the tab shows TV selected.
                    TVRadioIconTab(onTabSelected = {
                        onEvent?.invoke(LiveScreenEvent.OnRadioTVModeChanged(it))
                    }, isRadio = state?.isRadioSelected == true)
                    // The icon is sized to spacerFive and turned 180 degrees.
                    val backPressModifierIcon = Modifier
                        .size(myAppDimen.spacerFive)
                        .rotate(180f)
                    // Padding comes after the click modifier, so the whole spacerFive box takes
                    // taps while the drawn icon is inset by quarter.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_back_svg),
                        "",
                        backPressModifierIcon
                            .noRippleClickable {
                                onEvent?.invoke(LiveScreenEvent.OnBackPressed)
                            }
                            .padding(myAppDimen.quarter),
                        tint = myAppColors.white
                    )
                }
            }
        }

        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }


        // Not Logged In Dialog popup
        if (state?.showLoginDialog == true) {
            // The first and fourth callbacks close the dialog and reapply the same orientation,
            // helper call and locale as the entry effect; the second and third do nothing.
            NotLoggedInPopup(
                {
                    onEvent?.invoke(LiveScreenEvent.OnLoginDialogClosed)
                    if (context is Activity) {
                        context.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                        UtilMethods.hideShowAppBarStatusBar(context, false)
                        context.setLocale("ar")
                    }
                }, {

                }, {

                }, {
                    onEvent?.invoke(LiveScreenEvent.OnLoginDialogClosed)
                    if (context is Activity) {
                        context.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                        UtilMethods.hideShowAppBarStatusBar(context, false)
                        context.setLocale("ar")
                    }
                }
            )
        }

        // ! RENT NOW POPUP
        if (state?.showRentNowPopup == true) {
            // The first and third callbacks only close the popup with (false, null); the middle
            // one sends the package id and rent info, and either can be null when no model is
            // selected. The flag after true and false is true only when rentInfo exists.
            RentNowPopup(
                {
                    onEvent?.invoke(
                        LiveScreenEvent.OnRentNowPopupVisibilityChanged(
                            false, null
                        )
                    )
                }, {
                    onEvent?.invoke(
                        LiveScreenEvent.OnPurchaseItemButtonCLick(
                            state.selectedRentNowModel?.rentInfo?.androidPackageId,
                            state.selectedRentNowModel?.rentInfo
                        )
                    )
                }, {
                    onEvent?.invoke(
                        LiveScreenEvent.OnRentNowPopupVisibilityChanged(
                            false, null
                        )
                    )
                },
                state.selectedRentNowModel?.rentInfo?.description ?: "",
                state.selectedRentNowModel?.watchNowPrimaryLang.toString(),
                true,
                false,
                state.selectedRentNowModel?.rentInfo != null,
                state.selectedRentNowModel
            )

        }

        // ! SUBSCRIPTION POPUP
        if (state?.showSubscriptionPopup == true) {
            // Every callback closes the popup; the second also navigates to the subscription
            // screen after the close event.
            SubscriptionPopup({
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
            }, {
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                controller?.navigate(Route.SubscriptionScreen.route)
            }, {
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
            }, {
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
            })
        }

        // ! SUBSCRIPTION POPUP for Early access
        if (state?.showEarlyAccessPopup == true) {
            // Same as the subscription popup, but it passes the early-access text, and its
            // navigation removes the FullVideoScreen route and everything above it.
            val text = stringResource(id = R.string.str_early_access)
            SubscriptionPopup({
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
            }, {
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                controller?.navigate(Route.SubscriptionScreen.route) {
                    popUpTo(Route.FullVideoScreen().route) {
                        inclusive = true
                    }
                }
            }, {
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
            }, {
                onEvent?.invoke(LiveScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
            }, text)
        }

        // ! Channel end error dialog
        if (state?.showChannelEndError == true) {

            // The three logout codes map to logout messages, and the button opens the
            // device-management page. invalid_channel_id does not open it. Any other code is shown
            // as raw text, or as empty text when null. These keys must match the when blocks in the
            // three callbacks below.
            val channelEndErrorMessage = state.channelEndErrorMessage
            var isRetryButtonShow = true
            // For example "DEVICES_EXCEEDED" shows logout_due_to_device_limit with the flag left
            // true, while "invalid_channel_id" shows str_channel_not_available and sets it to
            // false.
            val getChannelEndErrorMessage = when (channelEndErrorMessage) {
                "LOGGED_OUT_FROM_ALL_DEVICES" -> {
                    stringResource(id = R.string.logout_from_all_device)
                }

                "DEVICES_EXCEEDED" -> {
                    stringResource(id = R.string.logout_due_to_device_limit)
                }

                "LOGGED_OUT_FROM_DEVICE" -> {
                    stringResource(id = R.string.logout_due_to_device_limit)
                }
                "invalid_channel_id" -> {
                    isRetryButtonShow = false
                    context.getString(R.string.str_channel_not_available)
                }
                else -> {
                    channelEndErrorMessage ?: ""
                }
            }

            // All three callbacks share one mapping: "invalid_channel_id" sends
            // OnChannelExpiredDialogClicked, the three logout codes send true, and any other code,
            // null included, sends false.
            RandomErrorPopup({
                when (state.channelEndErrorMessage) {
                    "invalid_channel_id" -> {
                        onEvent?.invoke(LiveScreenEvent.OnChannelExpiredDialogClicked)
                    }
                    "LOGGED_OUT_FROM_ALL_DEVICES" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    "DEVICES_EXCEEDED" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    "LOGGED_OUT_FROM_DEVICE" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    else -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(false))
                    }
                }
            }, {
                when (state.channelEndErrorMessage) {
                    "invalid_channel_id" -> {
                        onEvent?.invoke(LiveScreenEvent.OnChannelExpiredDialogClicked)
                    }
                    "LOGGED_OUT_FROM_ALL_DEVICES" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    "DEVICES_EXCEEDED" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    "LOGGED_OUT_FROM_DEVICE" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    else -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(false))
                    }
                }
            }, {
                when (state.channelEndErrorMessage) {
                    "invalid_channel_id" -> {
                        onEvent?.invoke(LiveScreenEvent.OnChannelExpiredDialogClicked)
                    }
                    "LOGGED_OUT_FROM_ALL_DEVICES" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    "DEVICES_EXCEEDED" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    "LOGGED_OUT_FROM_DEVICE" -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(true))
                    }
                    else -> {
                        onEvent?.invoke(LiveScreenEvent.OnRandomErrorDialogButtonClicked(false))
                    }
                }

            }, getChannelEndErrorMessage, openDeviceManagementLink = isRetryButtonShow
            )
        }

        // showIAPResultDialog holds a string resource id. The success flag is true only when that
        // id is str_payment_successful. The popup has no cancel icon, and its button does not open
        // the device-management page.
        state?.showIAPResultDialog?.let {
            // stringResource needs a valid id; let runs this block only when the id is not null.
            val text = stringResource(id = it)

            // All three callbacks send the same event, hiding the dialog with the success flag
            // worked out from the stored id.
            RandomErrorPopup({
                onEvent?.invoke(
                    LiveScreenEvent.OnPurchaseSuccessDialogVisibilityChange(
                        false,
                        state.showIAPResultDialog == R.string.str_payment_successful
                    )
                )
            }, {
                onEvent?.invoke(
                    LiveScreenEvent.OnPurchaseSuccessDialogVisibilityChange(
                        false,
                        state.showIAPResultDialog == R.string.str_payment_successful
                    )
                )
            }, {
                onEvent?.invoke(
                    LiveScreenEvent.OnPurchaseSuccessDialogVisibilityChange(
                        false,
                        state.showIAPResultDialog == R.string.str_payment_successful
                    )
                )
            }, text, showCancelIcon = false, openDeviceManagementLink = false
            )
        }

        // ! OPEN IAP PAYMENT DIALOG
        LaunchedEffect(state?.openPurchaseDialog) {
            // Keyed on openPurchaseDialog, so the caller must reset the flag before setting it to
            // true again; a flag that just stays true does not relaunch. A missing product detail
            // gives an empty productId.
            if (state?.openPurchaseDialog == true) {
                if (context is Activity) {
                    // Loading sends (true, false, result), completion sends (false, true, result),
                    // and an error shows a toast and then sends (false, false, null), so the
                    // caller always gets a final event.
                    MyApplication.iapHelper.launchPurchase(context,
                        productId = state.selectedProductDetail?.productId ?: "",
                        productDetails = state.selectedProductDetail,
                        onPurchaseLoading = {
                            UtilMethods.logMethod("okhttp_IAP123_onPurchaseLoading", "onPurchaseLoading")
                            onEvent?.invoke(
                                LiveScreenEvent.OnPurchaseCompleted(
                                    true,
                                    false,
                                    it
                                )
                            )
                        },
                        onComplete = {
                            UtilMethods.logMethod("okhttp_IAP123_onComplete", "onComplete")
                            onEvent?.invoke(
                                LiveScreenEvent.OnPurchaseCompleted(
                                    false,
                                    true,
                                    it
                                )
                            )
                        },
                        onError = { isCanceledByUser, error ->
                            if (isCanceledByUser) {
                                // A cancel by the user and any other failure get different toast
                                // texts; both lead to the same completion event below.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.str_payment_cancel_by_user),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.str_payment_fail),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            UtilMethods.logMethod("okhttp_IAP123_onError", "onError")
                            onEvent?.invoke(LiveScreenEvent.OnPurchaseCompleted(false, false, null))
                        })
                }
            }
        }
    }
}


/**
 * Previews the screen with every default: no state, no controller and no event handler.
 */
@CombinePreviews
@Composable
private fun LiveScreenPreview() {
    LiveScreen()
}
