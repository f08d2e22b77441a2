/*
 * Renders the device-management screen from an immutable page state and sends every user action
 * back as a DeviceManagementPageEvent through onEvent. The screen never changes the page state
 * itself. Data flows one way: the caller supplies DeviceManagementPageState, and the composable
 * turns its fields into a device list, banners, toasts, popups and loading overlays. It also turns
 * authResult and hasLogoutSuccessfully into navigation calls on the NavHostController. The only
 * local state is a flag that keeps the auth-error popup open; every way of closing that popup
 * clears the flag and sends ResetAuthResult.
 */
package com.view.presentation.screens.deviceManagement

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.deviceManagement.components.DeviceManagementItemView
import com.view.presentation.screens.registerMobile.components.SuccessPopup
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlin.text.equals

/**
 * All three parameters are nullable with defaults, so the preview can call this with no arguments.
 * With a null state every branch below is skipped and only the empty outer Box is composed.
 */
@Composable
fun DeviceManagementScreen(
    controller: NavHostController? = null,
    state: DeviceManagementPageState? = null,
    onEvent: ((DeviceManagementPageEvent) -> Unit)? = null
) {
    val dimensions = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    // The Context is captured here during composition because the Toast effect further down runs
    // outside composition and cannot read LocalContext itself.
    val mContext = LocalContext.current
    // The list state is remembered so the scroll position of the device list survives
    // recompositions caused by state updates.
    val listState = rememberLazyListState()

    // Local flag that is true while the auth-error popup is visible. It is set only when an
    // unsuccessful authResult arrives and is cleared by each popup callback together with
    // ResetAuthResult.
    val showErrorDialog = remember { mutableStateOf(false) }

    // Back is blocked only when isFromSideMenu is exactly false. A null state gives null == false,
    // which is false, so the handler is disabled and system back behaves normally.
    BackHandler(enabled = state?.isFromSideMenu==false) {
        // Intentionally empty to disable back navigation
    }

    // Keyed on authResult, so the block runs again each time a different result object arrives. A
    // null result does nothing.
    LaunchedEffect(state?.authResult) {
        state?.authResult?.let { authResult ->
            if (authResult.successful) {
                // On success the screen moves to sub-profile selection with argument false. It
                // pops the back stack up to and including the main start route, so back cannot
                // return here.
                controller?.navigate(Route.SelectSubProfile().withArgs(false)) {
                    popUpTo(Route.NavigationStartFromMain.route) {
                        inclusive = true
                    }
                }
                // The result is reset right after navigation is requested, so the same success is
                // not handled again if the effect restarts.
                onEvent?.invoke(DeviceManagementPageEvent.ResetAuthResult)
            } else {
                // A failure only raises the local flag. The popup below reads the message from the
                // same authResult, so the result must stay set until the popup is closed.
                showErrorDialog.value = true
            }
        }
    }

    // Restarts whenever the logout flag changes. Only a true value leads to navigation; false or
    // null do nothing.
    LaunchedEffect(key1 = state?.hasLogoutSuccessfully) {
        if (true == state?.hasLogoutSuccessfully) {
            // Inside this branch state is known to be non-null, because true ==
            // state?.hasLogoutSuccessfully can only hold for a non-null state. From the side menu
            // the user returns to the main start route; otherwise they go to the login screen. In
            // both cases the target's existing entry is popped inclusively first, so only one copy
            // remains.
            if (true == state.isFromSideMenu) {
                controller?.navigate(Route.NavigationStartFromMain.route) {
                    popUpTo(Route.NavigationStartFromMain.route) {
                        inclusive = true
                    }
                }
            } else {
                controller?.navigate(Route.LoginParentScreen().route) {
                    popUpTo(Route.LoginParentScreen().route) {
                        inclusive = true
                    }
                }
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The whole page body depends on deviceManagementModel being present. While it is null,
        // only the overlays below (toast, loader, error, popups) can appear.
        state?.deviceManagementModel?.let {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Top app bar
                TopBarWithBackAndSearchButton(
                    showBackButton = true,
                    showSearchButton = false,
                    onBackClick = {
                        controller?.popBackStack()
                    },
                    title = ""
                )

                Spacer(modifier = Modifier.height(height = dimensions.spacerSix))

                // Title
                Text(
                    text = stringResource(id = R.string.str_device_management),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = colors.additionalTextColor,
                        fontSize = dimensions.titleMediumTextSize,
                        lineHeight = dimensions.titleMediumLineHeight
                    )
                )

                Spacer(modifier = Modifier.height(height = dimensions.spacerFour))

                // The allowed-login limit is passed as the format argument of the sub text; when
                // the limit is null, empty text is inserted instead.
                val deviceLimit = state.deviceManagementModel?.maxAllowedLogin ?: ""
                // Sub text
                Text(
                    text = stringResource(
                        id = R.string.str_device_management_sub_text,
                        deviceLimit
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensions.seven),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.additionalTextColor,
                        fontSize = dimensions.bodyMediumTextSize,
                        lineHeight = dimensions.bodyMediumLineHeight
                    )
                )

                // The bordered error banner is shown only for a non-empty errorMessage; null and
                // empty both hide it.
                if (state?.errorMessage?.isNotEmpty() == true) {
                    Spacer(modifier = Modifier.height(dimensions.spacerDouble))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensions.spacerFour),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(
                            modifier = Modifier
                                .background(
                                    colors.transparentColor,
                                    RoundedCornerShape(dimensions.five)
                                )
                                .border(
                                    BorderStroke(dimensions.oneDP, colors.otpErrorTextColor),
                                    RoundedCornerShape(dimensions.five)
                                )
                                .padding(
                                    horizontal = dimensions.spacerDouble,
                                    vertical = dimensions.spacer
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_cancel),
                                contentDescription = stringResource(id = R.string.capture_otp_wrong_otp_entered_error),
                                tint = colors.otpErrorTextColor,
                            )
                            Spacer(modifier = Modifier.width(dimensions.spacerFour))
                            // Maps the server code to display text with an exact, case-sensitive
                            // match. Any code other than the two listed shows the logged-in-limit
                            // text.
                            val enumErrorString = when (state.errorMessage) {
                                "REGISTERED_DEVICE_REACH_LIMIT" -> stringResource(id = R.string.error_register_device_limit_reached)
                                "LOGGED_IN_REACH_LIMIT" -> stringResource(id = R.string.error_logged_in_limit_reach)
                                else -> stringResource(id = R.string.error_logged_in_limit_reach)
                            }

                            Text(
                                text = enumErrorString,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = colors.otpErrorTextColor,
                                    fontSize = dimensions.bodySmallTextSize,
                                    lineHeight = dimensions.bodySmallLineHeight
                                )
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(height = dimensions.spacerFour))

                Text(
                    text = stringResource(id = R.string.str_device_link_to_account),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensions.spacerSix),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.additionalTextColor,
                        fontSize = dimensions.bodyMediumTextSize,
                        lineHeight = dimensions.bodyMediumLineHeight
                    )
                )

                // Horizontal line
                HorizontalDivider(
                    modifier = Modifier.padding(
                        start = dimensions.spacerFour,
                        top = dimensions.four,
                        end = dimensions.spacerFour,
                        bottom = dimensions.spacerFour
                    ),
                    color = colors.commonDividerColor
                )

                // devices
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The list sits in a box given weight(1f), so it takes only the height left
                    // over by the header and the bottom buttons. It scrolls inside that space
                    // while the Continue and sign-out buttons stay visible.
                    LazyColumn(
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(dimensions.spacerDouble),
                        modifier = Modifier
                            .fillMaxSize(),
                        contentPadding = PaddingValues(
                            dimensions.spacerFour,
                            dimensions.spacerDouble
                        )
                    ) {
                        // Each row offers logout (only while the device has a login key) and
                        // delete; the clicked model is wrapped unchanged in the matching event.
                        itemsIndexed(
                            items = it.data,
                        ) { index, item ->
                            DeviceManagementItemView(
                                model = item,
                                onLogoutClick = {
                                    onEvent?.invoke(DeviceManagementPageEvent.OnDeviceLogoutClicked(it))
                                },
                                onDeleteClick = {
                                    onEvent?.invoke(DeviceManagementPageEvent.OnDeviceDeleteClicked(it))
                                },
                            )
                        }
                    }
                }

                // Continue appears only when the screen was not opened from the side menu. Its
                // enabled state comes entirely from shouldEnableContinueButton.
                if (state.isFromSideMenu.not()) {
                    Spacer(modifier = Modifier.height(height = dimensions.spacerDouble))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensions.spacerFour),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        ButtonWithLoading(
                            text = stringResource(id = R.string.str_continue),
                            enabled = state.shouldEnableContinueButton,
                            onClick = {
                                onEvent?.invoke(DeviceManagementPageEvent.OnContinueClicked)
                            })
                    }

                }
                HorizontalDivider(
                    modifier = Modifier.padding(
                        start = dimensions.spacerFour,
                        top = dimensions.spacerFour,
                        end = dimensions.spacerFour,
                        bottom = dimensions.spacerFour
                    ),
                    color = colors.commonDividerColor
                )

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensions.spacerFour),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Sign-out only emits OnLogoutClicked. The actual navigation happens later,
                    // through the hasLogoutSuccessfully effect above, once the state reports
                    // success.
                    ButtonWithLoading(
                        text = stringResource(id = R.string.profile_sign_me_out),
                        onClick = {
                            onEvent?.invoke(DeviceManagementPageEvent.OnLogoutClicked)
                        }
                    )
                }
                Spacer(modifier = Modifier.height(height = dimensions.spacerFour))
            }
        }

        // The message is resolved during composition. A Toast is shown once each time
        // toastMessage changes to a non-null value.
        if (state?.toastMessage != null) {
            // toastMessage may be a string resource id or a code. The is Int check smart-casts it
            // so it can be passed to stringResource directly. The three known codes map to fixed
            // strings, and any other value is shown through toString. For example,
            // "DEVICE_DELETED" shows the device-deleted text.
            val message =
                if (state.toastMessage is Int) stringResource(id = state.toastMessage) else when (state.toastMessage) {
                    "CANNOT_DELETE_DEVICE" -> stringResource(id = R.string.str_can_not_delete_device)
                    "DEVICE_LOGGED_OUT" -> stringResource(id = R.string.str_device_logged_out_successfully)
                    "DEVICE_DELETED" -> stringResource(id = R.string.str_device_deleted_successfully)
                    else -> state.toastMessage.toString()
                }
            // The message is resolved before the effect because stringResource can only be called
            // during composition, not inside the effect's coroutine.
            LaunchedEffect(state.toastMessage) {
                Toast.makeText(
                    mContext, message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // loading
        if (state?.isLoading == true) {
            // Drawn after the page content inside the same Box, so the progress bar covers the
            // whole screen while isLoading is true.
            CircularProgressBar(
                modifier = Modifier.fillMaxSize(),
            )
        }

        // Error
        state?.error?.let { errorState ->
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = errorState.errorMessageId,
                onRetry = {
                    onEvent?.invoke(DeviceManagementPageEvent.OnRetryClick)
                },
                controller = controller,
            )
        }

        // Composed on every recomposition while the flag is set, so the text below follows any
        // change to authResult.
        if (showErrorDialog.value) {
            // Writes the raw auth error message to the log through UtilMethods.logMethod under a
            // fixed tag, on each recomposition of the popup.
            UtilMethods.logMethod("login1234_mmm", state?.authResult?.errorMessage)
            // Known codes are compared ignoring case: for example, "not_valid_pin" still maps to
            // the wrong-QR-code text. Any other non-empty message is shown as it is. A null or
            // empty message falls back to state.error's resource id, and then to an empty string.
            val errorMessage =
                state?.authResult?.errorMessage?.takeIf { it.isNotEmpty() }?.let { errorMessage ->
                    when {
                        errorMessage.equals("NOT_VALID_PIN", true) -> stringResource(id = R.string.error_wrong_tv_login_qr_code)
                        errorMessage.equals(
                            "REGISTERED_DEVICE_REACH_LIMIT",
                            true
                        ) -> stringResource(id = R.string.error_register_device_limit_reached)

                        errorMessage.equals(
                            "LOGGED_IN_REACH_LIMIT",
                            true
                        ) -> stringResource(id = R.string.error_logged_in_limit_reach)

                        else -> {
                            errorMessage
                        }
                    }
                } ?: state?.error?.errorMessageId?.let { stringResource(id = it) }.orEmpty()

            // Every dismissal path (button, cancel, outside dismiss) hides the popup and sends
            // ResetAuthResult. This clears the local flag and lets the owner of the state drop the
            // failed result.
            AuthErrorPopup(
                text = errorMessage,
                buttonText =
                if (state?.authResult?.errorMessage == "LOGGED_IN_REACH_LIMIT" || state?.authResult?.errorMessage == "REGISTERED_DEVICE_REACH_LIMIT") stringResource(
                    id = R.string.str_ok
                ) else {
                    stringResource(id = R.string.str_ok)
                },
                onButtonClick = {
                    showErrorDialog.value = false
                    onEvent?.invoke(DeviceManagementPageEvent.ResetAuthResult)
                },
                onCancel = {
                    showErrorDialog.value = false
                    onEvent?.invoke(DeviceManagementPageEvent.ResetAuthResult)
                    state?.authResult?.errorMessage?.takeIf { it.isNotEmpty() }?.let {
                        if (it.equals("REGISTERED_DEVICE_REACH_LIMIT", true)) {
                            showErrorDialog.value = false
                            onEvent?.invoke(DeviceManagementPageEvent.ResetAuthResult)
                        } else if (it.equals("LOGGED_IN_REACH_LIMIT", true)) {
                            showErrorDialog.value = false
                            onEvent?.invoke(DeviceManagementPageEvent.ResetAuthResult)
                        }
                    }
                },
                onDismiss = {
                    showErrorDialog.value = false
                    onEvent?.invoke(DeviceManagementPageEvent.ResetAuthResult)
                },
                textSize = state?.authResult?.errorMessage.takeIf { !it.isNullOrEmpty() }
                    ?.let {
                        // The two limit codes, matched ignoring case, use the larger title text
                        // size. Any other message uses the body size, as does a null or empty
                        // message through the trailing elvis.
                        when {
                            it.equals("REGISTERED_DEVICE_REACH_LIMIT", true) ||
                                    it.equals(
                                        "LOGGED_IN_REACH_LIMIT",
                                        true
                                    ) -> dimensions.titleMediumTextSize

                            else -> dimensions.bodyMediumTextSize
                        }
                    } ?: dimensions.bodyMediumTextSize
            )
        }

        // TV login success
        if (state?.showTVLoginSuccessConfirmationDialog == true) {
            // OK, dismiss and close all send the same confirmation event, so however the user
            // leaves the popup, the state owner is told to hide it.
            SuccessPopup(
                message = stringResource(id = R.string.successfully_logged_in_on_TV),
                onOk = {
                    onEvent?.invoke(DeviceManagementPageEvent.OnTVLoginConfirmationDialogClicked)
                },
                onDismiss = {
                    onEvent?.invoke(DeviceManagementPageEvent.OnTVLoginConfirmationDialogClicked)
                },
                onClose = {
                    onEvent?.invoke(DeviceManagementPageEvent.OnTVLoginConfirmationDialogClicked)
                }
            )
        }

        // show progress dialog
        if (state?.showProgressDialog == true) {
            // The progress dialog is shown whenever showProgressDialog is true, on top of the page
            // and independently of the isLoading overlay.
            ProgressDialog()
        }
    }
}

/**
 * The preview passes no controller, state or handler, so it shows only the empty outer Box; no
 * navigation or event is ever triggered.
 */
@CombinePreviews
@Composable
private fun DeviceManagementScreenPreview() {
    DeviceManagementScreen()
}
