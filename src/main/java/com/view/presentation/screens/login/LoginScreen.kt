/*
 * Renders a login form with either a mobile-number field or an email field plus a password, and
 * reads every shown value from LoginPageState. Each edit, the submit tap and every popup action go
 * back out through onEvent as LoginPageEvents; the screen itself keeps only the showErrorDialog
 * flag. A LaunchedEffect keyed on authResult and the TV-confirmation flag turns a successful
 * result into navigation to sub-profile selection, and a failed one into an AuthErrorPopup. That
 * popup maps known backend error codes to localized text and routes the user onward. Every popup
 * handler sends ResetAuthResult, so the view model is expected to clear authResult once the popup
 * closes.
 */
package com.view.presentation.screens.login

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.navigation.NavHostController
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.registerMobile.components.SuccessPopup
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.MobileNumberField
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * All parameters default to null so the preview can call it with no arguments; with a null
 * controller or onEvent, every navigation and event call becomes a no-op through the safe calls.
 */
@Composable
fun LoginScreen(
    controller: NavHostController? = null,
    state: LoginPageState? = null,
    onEvent: ((LoginPageEvents) -> Unit)? = null
) {
    val customDimens = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val context = LocalContext.current
    // The popup's visibility is kept here and not in LoginPageState: the effect below sets it on a
    // failed result, and each AuthErrorPopup handler clears it.
    var showErrorDialog by remember { mutableStateOf(false) }

    // Status bar and orientation setup, run once when the screen enters composition
    LaunchedEffect(Unit) {
        // The smart cast to Activity is what allows requestedOrientation to be set below; any
        // other Context skips the whole setup.
        if (context is Activity) {
            UtilMethods.hideShowAppBarStatusBar(context, true)
        }
        if (context is Activity) {
            // The tablet check decides the orientation lock: tablets get UNSPECIFIED and phones
            // are fixed to portrait.
            val isTablet = UtilMethods.isTablet()
            if (isTablet) {
                context.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED // Tablets may rotate freely
            } else {
                context.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // Portrait mode in case of mobile devices
            }
        }
    }

    // Handle Login Success vs Confirmation Dialog
    androidx.compose.runtime.LaunchedEffect(
        state?.authResult,
        state?.showTVLoginSuccessConfirmationDialog
    ) {
        // Because the effect is keyed on both values, it reruns when either one changes. For
        // example, a successful result that arrives while the TV dialog flag is true does nothing
        // at first; if the flag later turns false while authResult is still successful, the rerun
        // navigates then.
        state?.authResult?.let { result ->
            if (result.successful) {
                // While the TV confirmation is pending, navigation is held back and the
                // SuccessPopup further down is shown instead.
                if (!state.showTVLoginSuccessConfirmationDialog) {
                    Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN"))

                    // popUpTo with inclusive removes NavigationStartFromMain and every entry above
                    // it, including this login screen, so pressing back cannot return here after
                    // logging in.
                    controller?.navigate(Route.SelectSubProfile().withArgs(false)) {
                        popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }

                    // Resetting changes the authResult key, and the rerun finds null and does
                    // nothing, so a single success triggers navigation only once.
                    onEvent?.invoke(LoginPageEvents.ResetAuthResult)
                }
            } else {
                // A failed result only flips the local flag. The message, button text and actions
                // are resolved in the showErrorDialog block, and the result stays in state until a
                // popup handler resets it.
                showErrorDialog = true
            }
        }
    }

    // The Box lets both popups draw on top of the form column instead of being laid out below it.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Back pops one entry from the controller's stack; the empty title leaves the bar
            // without text.
            TopBarWithBackAndSearchButton(
                onBackClick = {
                    controller?.popBackStack()
                },
                title = ""
            )
            Spacer(
                modifier = Modifier.height(customDimens.four)
            )

            // Middle content
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = stringResource(R.string.str_login_new),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.additionalTextColor,
                        fontSize = customDimens.titleMediumTextSize
                    )
                )

                Spacer(
                    modifier = Modifier.height(customDimens.six)
                )

                // This flag chooses which identifier field is shown. A null state, or a false
                // flag, falls through to the email field.
                if (state?.isLoginWithMobileSelected == true) {
                    // Missing mobile number, phone code or country list fall back to empty values,
                    // so the field can render before state has loaded them.
                    MobileNumberField(
                        modifier = Modifier.width(customDimens.editTextWidth),
                        initialValue = state.mobileNumber ?: "",
                        phoneCode = state.phoneCode ?: "",
                        errorText = state.mobileNumberError?.let {
                            // Validation errors are held in state as string resource ids and
                            // resolved here, so the shown text follows the current locale.
                            stringResource(it)
                        },
                        countries = state.countryList ?: emptyList(),
                        onValueChanged = {
                            onEvent?.invoke(
                                LoginPageEvents.OnMobileNumberChanged(it)
                            )
                        },
                        onPhoneCodeChanged = {
                            onEvent?.invoke(
                                LoginPageEvents.OnPhoneCodeChanged(it)
                            )
                        }
                    )
                } else {
                    // The email keyboard type only changes the soft keyboard; the entered text is
                    // passed unchanged to OnEmailChanged.
                    CustomInputField(
                        modifier = Modifier.width(customDimens.editTextWidth),
                        label = stringResource(R.string.str_register_form_email),
                        value = state?.email ?: "",
                        errorMessage = state?.emailError?.let {
                            stringResource(it)
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email
                        ),
                        onValueChange = {
                            onEvent?.invoke(
                                LoginPageEvents.OnEmailChanged(it)
                            )
                        }
                    )
                }


                Spacer(
                    modifier = Modifier.height(customDimens.spacerFour)
                )

                // Password
                CustomInputField(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    label = stringResource(R.string.str_password),
                    value = state?.password ?: "",
                    errorMessage = state?.passwordError?.let {
                        // A null passwordError means no error message is shown under the field.
                        stringResource(it)
                    },
                    isPassword = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password
                    ),
                    onValueChange = {
                        onEvent?.invoke(
                            LoginPageEvents.OnPasswordChanged(it)
                        )
                    }
                )

                Spacer(
                    modifier = Modifier.height(customDimens.six)
                )

                // The mobile-login flag is passed as the reset route's argument, so the reset flow
                // matches the identifier type chosen here; a null state passes false.
                Text(
                    text = stringResource(R.string.str_i_forgot_my_password),
                    modifier = Modifier.noRippleClickable {
                        controller?.navigate(
                            Route.ResetPasswordScreen().withArgs(
                                state?.isLoginWithMobileSelected ?: false
                            )
                        )
                    },
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.mainTextColor,
                        fontSize = customDimens.bodyMediumTextSize
                    ),
                    textDecoration = TextDecoration.Underline,
                )

                Spacer(
                    modifier = Modifier.height(customDimens.six)
                )

                // The button only sends OnSubmitClicked; validation and the request are handled by
                // whoever receives the event, and its progress reaches this screen only through
                // isLoading and authResult.
                ButtonWithLoading(
                    isLoading = state?.isLoading ?: false,
                    text = stringResource(R.string.str_login),
                    onClick = {
                        onEvent?.invoke(LoginPageEvents.OnSubmitClicked)
                    }
                )
            }
        }


        // TV Login Success Confirmation Popup
        if (state?.showTVLoginSuccessConfirmationDialog == true) {
            // Ok, dismiss and close all send the same event. This popup neither hides itself nor
            // navigates; both follow from how state changes in response to that event.
            SuccessPopup(
                message = stringResource(R.string.successfully_logged_in_on_TV),
                onOk = { onEvent?.invoke(LoginPageEvents.OnTVLoginConfirmationDialogClicked) },
                onDismiss = { onEvent?.invoke(LoginPageEvents.OnTVLoginConfirmationDialogClicked) },
                onClose = { onEvent?.invoke(LoginPageEvents.OnTVLoginConfirmationDialogClicked) }
            )
        }

        if (showErrorDialog) {
            // This logs the raw backend message, which may be null, before any mapping is applied.
            UtilMethods.logMethod("login1234_mmm", state?.authResult?.errorMessage)

            // takeIf turns an empty message into null, so "" is treated the same as no message and
            // the apiError fallback is used.
            val errorMessageFromState = state?.authResult?.errorMessage?.takeIf { it.isNotEmpty() }

            // Map known error codes to localized strings, otherwise use the backend message as is;
            // without a backend message fall back to the ApiError message
            val displayMessage = errorMessageFromState?.let { errorMessage ->
                when {
                    // The match ignores case, so "user_not_found" also maps here. For example,
                    // this code with mobile login selected shows error_wrong_mobile_not_found, and
                    // with email login it shows error_wrong_email_not_found.
                    errorMessage.equals("USER_NOT_FOUND", ignoreCase = true) -> {
                        if (state?.isLoginWithMobileSelected == true) {
                            stringResource(R.string.error_wrong_mobile_not_found)
                        } else {
                            stringResource(R.string.error_wrong_email_not_found)
                        }
                    }
                    errorMessage.equals("AUTH_NOT_VALID", ignoreCase = true) -> {
                        if (state?.isLoginWithMobileSelected == true) {
                            stringResource(R.string.error_wrong_mobile_password)
                        } else {
                            stringResource(R.string.error_wrong_email_password)
                        }
                    }
                    errorMessage.equals("NOT_VALID_PIN", ignoreCase = true) -> {
                        stringResource(R.string.error_wrong_tv_login_qr_code)
                    }
                    errorMessage.equals("REGISTERED_DEVICE_REACH_LIMIT", ignoreCase = true) -> {
                        stringResource(R.string.error_register_device_limit_reached)
                    }
                    errorMessage.equals("LOGGED_IN_REACH_LIMIT", ignoreCase = true) -> {
                        stringResource(R.string.error_logged_in_limit_reach)
                    }
                    else -> errorMessage
                }
            } ?: (state?.apiError?.errorMessageId?.let {
                stringResource(it)
            } ?: "")
            
            // Determine which button text to show based on error message
            val buttonText = when {
                // Only LOGGED_IN_REACH_LIMIT replaces the button label.
                // REGISTERED_DEVICE_REACH_LIMIT keeps the Ok text, although its button still opens
                // device management through isLimitError.
                errorMessageFromState?.equals("LOGGED_IN_REACH_LIMIT", ignoreCase = true) == true -> stringResource(R.string.error_logged_in_limit_reach_button_text)
                else -> stringResource(R.string.str_ok)
            }
            
            // Determine title text size based on error type
            val isLimitError = errorMessageFromState?.let {
                // Both limit codes select the larger title size; every other code, or a missing
                // message, uses the body size.
                it.equals("REGISTERED_DEVICE_REACH_LIMIT", ignoreCase = true) ||
                it.equals("LOGGED_IN_REACH_LIMIT", ignoreCase = true)
            } ?: false
            val titleTextSize = if (isLimitError) {
                customDimens.titleMediumTextSize
            } else {
                customDimens.bodyMediumTextSize
            }
            
            // All three handlers close the popup and send ResetAuthResult. NOT_VALID_PIN navigates
            // to profile selection from the button, dismiss and cancel. The two limit codes open
            // device management from the button and from dismiss.
            AuthErrorPopup(
                text = displayMessage,
                buttonText = buttonText,
                onButtonClick = {
                    // Handle click based on error type
                    when {
                        // NOT_VALID_PIN: navigate to profile selection
                        errorMessageFromState?.equals("NOT_VALID_PIN", ignoreCase = true) == true -> {
                            // The popup is hidden and the result reset before navigating, which is
                            // the same order used for a successful login.
                            showErrorDialog = false
                            onEvent?.invoke(LoginPageEvents.ResetAuthResult)
                            // Uses the same popUpTo as a successful login, so after an invalid TV
                            // PIN the user continues to profile selection without being able to go
                            // back to login.
                            controller?.navigate(Route.SelectSubProfile().withArgs(false)) {
                                popUpTo(Route.NavigationStartFromMain.route) {
                                    inclusive = true
                                }
                            }
                        }
                        // The two limit codes: the button is the device management button
                        isLimitError -> {
                            showErrorDialog = false
                            onEvent?.invoke(LoginPageEvents.ResetAuthResult)
                            // Passes the token from the result's user model, or "" when there is
                            // none, together with the unmapped error code. The device screen
                            // therefore gets the raw value that was checked here, not the
                            // localized text.
                            controller?.navigate(Route.DeviceManagementScreen().withArgs(
                                state?.authResult?.userModel?.token ?: "",
                                state?.authResult?.errorMessage
                            ))
                        }
                        else -> {
                            // Any other code, including an unmapped backend message, only closes
                            // the popup and resets the result, leaving the form as it was for
                            // another attempt.
                            showErrorDialog = false
                            onEvent?.invoke(LoginPageEvents.ResetAuthResult)
                        }
                    }
                },
                onDismiss = {
                    // Handle limit reach error dismissal
                    showErrorDialog = false
                    onEvent?.invoke(LoginPageEvents.ResetAuthResult)
                    
                    if (errorMessageFromState?.equals("REGISTERED_DEVICE_REACH_LIMIT", ignoreCase = true) == true) {
                        // Dismissing on REGISTERED_DEVICE_REACH_LIMIT opens device management with
                        // the same arguments as the button.
                        controller?.navigate(Route.DeviceManagementScreen().withArgs(
                            state?.authResult?.userModel?.token ?: "",
                            state?.authResult?.errorMessage
                        ))
                    } else if (errorMessageFromState?.equals("LOGGED_IN_REACH_LIMIT", ignoreCase = true) == true) {
                        // LOGGED_IN_REACH_LIMIT takes the same dismissal route, so both limit
                        // codes behave the same on dismiss as on the button.
                        controller?.navigate(Route.DeviceManagementScreen().withArgs(
                            state?.authResult?.userModel?.token ?: "",
                            state?.authResult?.errorMessage
                        ))
                    } else if (errorMessageFromState?.equals("NOT_VALID_PIN", ignoreCase = true) == true) {
                        // After an invalid PIN, dismissing also moves on to profile selection and
                        // clears the stack up to NavigationStartFromMain.
                        controller?.navigate(Route.SelectSubProfile().withArgs(false)) {
                            popUpTo(Route.NavigationStartFromMain.route) {
                                inclusive = true
                            }
                        }
                    }
                    // Note: For other error cases, just closes the popup without navigation
                },
                onCancel = {
                    showErrorDialog = false
                    onEvent?.invoke(LoginPageEvents.ResetAuthResult)
                    if (errorMessageFromState?.equals("NOT_VALID_PIN", ignoreCase = true) == true) {
                        // Cancel navigates only for NOT_VALID_PIN; for the limit codes it closes
                        // the popup without opening device management, unlike the button and
                        // dismiss.
                        controller?.navigate(Route.SelectSubProfile().withArgs(false)) {
                            popUpTo(Route.NavigationStartFromMain.route) {
                                inclusive = true
                            }
                        }
                    }
                },
                textSize = titleTextSize
            )
        }
    }
}

/**
 * The preview passes no state, controller or callback, so it shows the empty email form with no
 * popups and inert buttons.
 */
@CombinePreviews
@Composable
private fun LoginScreenPreview() {
    LoginScreen()
}
