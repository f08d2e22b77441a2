/*
 * Shows the parent login screen, where the user enters an email or a mobile number with a country
 * code, submits it, or continues with Google. All input and clicks go out as LoginParentPageEvents
 * through onEvent, and the screen reacts only to the LoginParentPageState it is handed. An effect
 * keyed on the auth result chooses where to go next: subprofile selection, the login screen, reset
 * password, OTP registration, or a local error popup. The OTP option view and the progress dialog
 * are drawn over the form from state flags. With a null state, every flag falls back to false or
 * empty, so the screen still renders, as in the preview.
 */
package com.view.presentation.screens.loginParent

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.loginParent.components.LoginOptionButtonView
import com.view.presentation.screens.loginParent.components.OTPOptionView
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.ButtonWithLoadingAdvanced
import com.view.presentation.widgets.MobileNumberFieldWithEmail
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun LoginParentScreen(
    controller: NavHostController? = null,
    state: LoginParentPageState? = null,
    onEvent: ((LoginParentPageEvents) -> Unit)? = null
) {
    val customDimens = LocalCustomDimensions.current
    val customColor = LocalCustomColors.current
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Local flag for the error popup. It is set only from the failed-auth branch of the effect
    // below, and every way of closing the popup clears it again.
    val errorDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once each time the screen enters composition. It only acts when
    // the context is an Activity. It shows the status bar, unlocks orientation on tablets and
    // locks phones to portrait.
    LaunchedEffect(Unit) {
        context.apply {
            if (this is Activity) {
                UtilMethods.hideShowAppBarStatusBar(this, shouldShow = true)
                if (UtilMethods.isTablet()) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

        }
    }

    // A null state counts as false for both flags. The field then behaves as email-only and never
    // shows the country code.
    val phoneLogin = (state?.isLoginWithMobileEnabled) ?: false
    val phoneSelected = (state?.isLoginWithMobileSelected) ?: false

    // Enabled only while the OTP option view is open. A back press then closes that view through
    // an event instead of leaving the screen.
    BackHandler(enabled = if (state == null) false else state.openOTPOptionView) {
        onEvent?.invoke(LoginParentPageEvents.OnOTPOptionViewVisibilityCHanged(false))
    }

    // Reruns whenever the auth result or the TV confirmation flag changes. A null result does
    // nothing.
    LaunchedEffect(state?.authResult, state?.showTVLoginSuccessConfirmationDialog) {
        state?.authResult?.let {
            if (it.successful) {
                // A successful social login logs an Adjust event and goes to subprofile selection.
                // popUpTo with inclusive = true removes the login start destination and everything
                // above it from the back stack.
                if (state.fromSocialLogin) {
                    Adjust.trackEvent(AdjustEvent("4k0gc4"))
                    controller?.navigate(Route.SelectSubProfile().withArgs(false)) {
                        popUpTo(Route.NavigationStartFromLogin.route) {
                            inclusive = true
                        }
                    }
                } else {
                    // Any other success opens the login screen. An empty or null TV pin is passed
                    // as null.
                    controller?.navigate(
                        Route.LoginScreen().withArgs(
                            if (!state.tvAuthenticationPin.isNullOrEmpty()) state.tvAuthenticationPin else null,
                            state.mobileNumber,
                            state.phoneCode,
                            state.mobileNumber,
                            state.isLoginWithMobileSelected
                        )
                    )
                }
                // Clears the result held in state once it has been acted on. Because the effect is
                // keyed on that result, this keeps the same result from being handled again.
                onEvent?.invoke(LoginParentPageEvents.ResetAuthResult)
            } else {
                // Failure branches are checked in order: a phone-code error, then reset password,
                // then an unknown account. When none holds, nothing happens and the result stays
                // in state. Only the phone-code branch opens the popup, and it leaves the result
                // in place so the popup can read its message.
                if (state.hasErrorWithPhoneCode) {
                    errorDialog.value = true
                } else if (state.resetPassword) {
                    controller?.navigate(
                        Route.ResetPasswordScreen()
                            .withArgs(state.isLoginWithMobileSelected)
                    )
                    onEvent?.invoke(LoginParentPageEvents.ResetAuthResult)
                } else if (!state.accountExist) {
                    UtilMethods.logMethod("login1234_methodType", state.methodType)
                    // An unknown account goes on to OTP registration. An empty methodType is sent
                    // as null.
                    controller?.navigate(
                        Route.RegistrationCaptureOTPScreen().withArgs(
                            state.mobileNumber,
                            state.phoneCode,
                            state.mobileNumber,
                            state.methodType.ifEmpty { null },
                            state.isLoginWithMobileSelected
                        )
                    )
                    onEvent?.invoke(LoginParentPageEvents.ResetAuthResult)
                }
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    )
    {
        // Children of the Box are stacked in order, so the popup, the OTP view and the progress
        // dialog, when present, are drawn over this form.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            // The top bar's back button always pops the back stack, even while the OTP view is
            // open, unlike the system back handler above.
            TopBarWithBackAndSearchButton(onBackClick = {
                controller?.popBackStack()
            })
            Spacer(modifier = Modifier.height(customDimens.twelve))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    modifier = Modifier.padding(horizontal = customDimens.twelve),
                    text = stringResource(id = R.string.register_create_new_account_new_text),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColor.additionalTextColor,
                        fontSize = customDimens.titleSmallTextSize,
                        lineHeight = customDimens.titleMediumLineHeight,
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(customDimens.six))
                // Email Mobile Number
                val label = if (phoneLogin) {
                    stringResource(id = R.string.str_email_mobile_number)
                } else {
                    stringResource(id = R.string.str_register_form_email)
                }

                // The field reports text and country-code changes as separate events. Its error
                // text comes from a string resource id in state. The country code appears only
                // when mobile login is both enabled and selected.
                MobileNumberFieldWithEmail(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    onValueChanged = { phone ->
                        onEvent?.invoke(LoginParentPageEvents.OnMobileNumberChanged(phone))
                    },
                    onPhoneCodeChanged = { phoneCode ->
                        onEvent?.invoke(LoginParentPageEvents.OnPhoneCodeChanged(phoneCode))
                    },
                    placeholder = if (phoneLogin) {
                        // With mobile login enabled, the placeholder follows the current
                        // selection: the fixed digits pattern for a phone number, otherwise the
                        // email hint.
                        if (phoneSelected) {
                            "0000000"
                        } else {
                            stringResource(id = R.string.str_register_form_email)
                        }
                    } else {
                        stringResource(id = R.string.str_register_form_email)
                    },
                    focusedPlaceholder = label,
                    errorMessage = state?.mobileNumberError?.let { stringResource(id = it) },
                    value = state?.mobileNumber ?: "",
                    phoneCode = state?.phoneCode ?: "",
                    isMobileEmail = phoneLogin,
                    keyboardOptions = if (phoneLogin) {
                        // A text keyboard is used when the field accepts either an email or a
                        // phone number, and an email keyboard when it accepts email only.
                        KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done,
                        )
                    } else {
                        KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done,
                        )
                    },
                    countries = state?.countryList ?: listOf(),
                    showCountryCode = phoneLogin && phoneSelected
                )
                Spacer(modifier = Modifier.height(customDimens.four))
                // Login Button
                ButtonWithLoadingAdvanced(
                    modifier = Modifier
                        .width(customDimens.editTextWidth)
                        .height(customDimens.five),
                    isLoading = (state?.isLoading) ?: false,
                    buttonText = stringResource(id = R.string.str_login_new),
                    onClick = {
                        onEvent?.invoke(LoginParentPageEvents.OnSubmitClicked)
                    }
                )
                Spacer(modifier = Modifier.height(customDimens.spacerSix))
                Spacer(modifier = Modifier.height(customDimens.spacerSix))
                // Login Button with Gmail
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                    LoginOptionButtonView(
                        modifier = Modifier
                            .width(customDimens.editTextWidth)
                            .height(customDimens.five),
                        buttonIconRes = R.drawable.ic_google,
                        buttonText = stringResource(id = R.string.login_using_gmail_continue),
                        onClick = {
                            if (context is Activity) {
                                // Google sign-in needs an Activity, so the click is ignored when
                                // the context is not one.
                                onEvent?.invoke(LoginParentPageEvents.OnGoogleLoginClicked(context))
                            }
                        }
                    )

                }
            }


        }

        // Built only while the popup flag is set. The logged message is the raw server code before
        // it is mapped.
        if (errorDialog.value) {
            UtilMethods.logMethod(
                "login1234_authResultModel_mmm",
                state?.authResult?.errorMessage
            )
            // Maps the server code to a localized message, ignoring case. For example,
            // "auth_not_valid" with phone selected gives error_wrong_mobile_password. An unknown
            // code such as "X" is shown as is. A null or empty code matches nothing and becomes
            // null, so the run block tries the API error's message id next. After that comes the
            // phone-code message when that flag is set, and otherwise an empty string.
            val errorMessage =
                state?.authResult?.errorMessage?.takeIf { it.isNotEmpty() }.let {
                    when {
                        it.equals("USER_NOT_FOUND", true) -> {
                            // USER_NOT_FOUND and AUTH_NOT_VALID word the message by the selected
                            // method, mobile or email.
                            if (phoneSelected) {
                                stringResource(id = R.string.error_wrong_mobile_not_found)
                            } else {
                                stringResource(id = R.string.error_wrong_email_not_found)
                            }
                        }

                        it.equals("AUTH_NOT_VALID", true) -> {
                            if (phoneSelected) {
                                stringResource(id = R.string.error_wrong_mobile_password)
                            } else {
                                stringResource(id = R.string.error_wrong_email_password)

                            }
                        }

                        it.equals("NOT_VALID_PIN", true) -> {
                            stringResource(id = R.string.error_wrong_tv_login_qr_code)
                        }

                        it.equals("REGISTERED_DEVICE_REACH_LIMIT", true) -> {
                            stringResource(id = R.string.error_register_device_limit_reached)
                        }

                        it.equals("LOGGED_IN_REACH_LIMIT", true) -> {
                            stringResource(id = R.string.error_logged_in_limit_reach)
                        }

                        it.equals("MOBILE_EXIST", true) -> {
                            stringResource(id = R.string.error_mobile_exist)
                        }

                        it.equals("EMAIL_EXIST", true) -> {
                            stringResource(id = R.string.error_email_exist)
                        }

                        // This message is matched against the full literal text, not a short code.
                        it.equals("Please wait 1 minutes to send another code.", true) -> {
                            stringResource(id = R.string.error_wait_for_minute)
                        }

                        it.equals("INVALID_MOBILE_NUMBER", true) -> {
                            stringResource(id = R.string.error_invalid_mobile_number)
                        }

                        else -> {
                            it
                        }
                    }
                } ?: run {
                    // A return@run inside let exits the run block with the resolved resource
                    // string, so the trailing null is reached only when there is no message id.
                    state?.apiError?.errorMessageId?.let {
                        return@run stringResource(id = it)
                    }
                    null
                }
                    ?: if (state?.hasErrorWithPhoneCode == true) {
                        stringResource(id = R.string.login_error_with_phone_code)
                    } else {
                        ""
                    }

            // LOGGED_IN_REACH_LIMIT gets its own button label. Every other case, including
            // REGISTERED_DEVICE_REACH_LIMIT, shows the OK text.
            val buttonText =
                if (state?.authResult?.errorMessage.equals("LOGGED_IN_REACH_LIMIT", true))
                    stringResource(id = R.string.error_logged_in_limit_reach_button_text) else {
                    stringResource(
                        id = R.string.str_ok
                    )
                }
            AuthErrorPopup(
                text = errorMessage,
                buttonText = buttonText,
                onCancel = {
                    errorDialog.value = false
                    onEvent?.invoke(LoginParentPageEvents.ResetAuthResult)
                },
                // The popup's one button closes it and, for the two device-limit codes, opens
                // device management.
                onButtonClick = {
                    errorDialog.value = false
                    onEvent?.invoke(LoginParentPageEvents.ResetAuthResult)
                    if (controller != null) {
                        // The server code read here is the same one the popup text was mapped
                        // from.
                        val errorType = state?.authResult?.errorMessage
                        if (errorType.equals("REGISTERED_DEVICE_REACH_LIMIT", true) ||
                            errorType.equals("LOGGED_IN_REACH_LIMIT", true)
                        ) {
                            // A missing user model or token is passed on as an empty string.
                            val userToken = state?.authResult?.userModel?.token ?: ""
                            controller.navigate(
                                Route.DeviceManagementScreen().withArgs(
                                    token = userToken,
                                    error = errorType
                                )
                            )
                        }
                    }
                },
                textSize = if (state?.authResult?.errorMessage.isNullOrEmpty().not() &&
                    (state?.authResult?.errorMessage.equals(
                        "REGISTERED_DEVICE_REACH_LIMIT",
                        true
                    ) ||
                            state?.authResult?.errorMessage.equals(
                                "LOGGED_IN_REACH_LIMIT",
                                true
                            ))
                ) {
                    // The larger text size is used only for the two device-limit codes, the same
                    // ones for which the button opens device management.
                    customDimens.titleMediumTextSize
                } else {
                    // The default size applies to every other message, including the ones built
                    // from the phone-code or API error.
                    customDimens.bodyMediumTextSize
                },
                onDismiss = {
                    errorDialog.value = false
                    onEvent?.invoke(LoginParentPageEvents.ResetAuthResult)
                },
            )
        }

        // While the OTP view is open, every recomposition hides the soft keyboard before the view
        // is drawn, so the keyboard does not stay over it.
        if (state?.openOTPOptionView == true) {
            keyboardController?.hide()
            OTPOptionView(controller = controller, state = state, onEvent = onEvent)
        }
        // Drawn last in the Box, so the progress dialog sits above the form, the popup and the OTP
        // view.
        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }
    }
}


@CombinePreviews
@Composable
private fun LoginParentScreenPreview() {
    // All parameters are null, so the preview shows the email-only form with no events and no
    // navigation.
    LoginParentScreen()
}
