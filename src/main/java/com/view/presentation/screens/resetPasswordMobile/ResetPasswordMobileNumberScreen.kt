/*
 * Renders the reset-password entry step, where the user types an email or a mobile number and asks
 * for a code. The screen never changes state itself: every input and button press is forwarded as
 * a ResetPasswordPageEvents value through onEvent, and everything shown is read from
 * resetPasswordPageState. When that state reports isRegisterSuccessfully as true, an effect sends
 * OnResetNavigation and then opens the OTP screen with the entered values. The OTP option chooser
 * and the progress dialog are drawn inside the same Box, layered over the form.
 */
package com.view.presentation.screens.resetPasswordMobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.resetPasswordMobile.components.OTPOptionView
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.MobileNumberFieldWithEmail
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * All three parameters are nullable with defaults, so the preview can call this with no arguments.
 * Every callback goes through ?.invoke, so a null onEvent turns each interaction into a no-op, and
 * a null navController makes back and navigation do nothing.
 */
@Composable
fun ResetPasswordMobileNumberScreen(
    navController: NavHostController? = null,
    resetPasswordPageState: ResetPasswordPageState? = null,
    onEvent: ((ResetPasswordPageEvents)->Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Because remember is keyed on the state's flag, a fresh state holder is built whenever that
    // flag changes, so this value always mirrors the latest flag. The LaunchedEffect below is
    // keyed on it and restarts only when the value actually changes, not on every recomposition.
    val isRegisterSuccessfully by remember(resetPasswordPageState?.isRegisterSuccessfully){
        mutableStateOf(resetPasswordPageState?.isRegisterSuccessfully)
    }

    // The flag is a nullable Boolean, so the code compares it with true instead of testing it
    // directly. A null value or false does nothing. OnResetNavigation is sent to the event handler
    // before the navigate call.
    LaunchedEffect(isRegisterSuccessfully) {
        if (isRegisterSuccessfully  == true){
            onEvent?.invoke(ResetPasswordPageEvents.OnResetNavigation)
            // Empty strings are passed as null, so the route never gets "" for these arguments.
            // email and mobileNumber carry the same value.
            navController?.navigate(
                Route.ResetPasswordOTPScreen().withArgs(
                    email = resetPasswordPageState?.mobileNumber?.takeIf { it.isNotEmpty() },
                    phoneCode = resetPasswordPageState?.phoneCode?.takeIf { it.isNotEmpty() },
                    mobileNumber = resetPasswordPageState?.mobileNumber?.takeIf { it.isNotEmpty() },
                    isLoginWithMobileSelected = resetPasswordPageState?.isLoginWithMobileSelected?:false,
                    methodType = resetPasswordPageState?.methodType?.takeIf { it.isNotEmpty() },
                )
            )
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title is left empty. Back simply pops the navigation back stack.
            TopBarWithBackAndSearchButton(
            title = "",
            onBackClick = { navController?.popBackStack() }
        )

            Spacer(modifier = Modifier.height(dimens.six))
            // Only this inner column scrolls, so the top bar stays fixed above it. The text, the
            // input field and the button stay reachable when vertical space is short.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.str_reset_my_password),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.titleMediumTextSize
                    )
                )
                Spacer(modifier = Modifier.height(dimens.eight))

                Text(
                    text = stringResource(id = R.string.reset_password_mobile_sub_text),
                    modifier = Modifier.padding(horizontal = dimens.five, vertical = 0.dp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.subTextColor,
                        fontSize = dimens.bodyMediumTextSize,
                        lineHeight = dimens.labelLargeLineHeight,
                        letterSpacing = dimens.textSmallLetterSpacing,
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(dimens.six))


                // The country-code picker appears only in mobile mode. Missing state falls back to
                // empty strings and an empty country list. mobileNumberError holds a string
                // resource id, which is resolved only when it is set; otherwise errorMessage is
                // null. The keyboard uses KeyboardType.Text because the same field accepts either
                // an email or a number.
                MobileNumberFieldWithEmail(
                    showCountryCode = resetPasswordPageState?.isLoginWithMobileSelected?:false,
                    focusedPlaceholder = stringResource(id = R.string.str_email_mobile_number),
                    phoneCode = resetPasswordPageState?.phoneCode ?: "",
                    value = resetPasswordPageState?.mobileNumber ?: "",
                    errorMessage = resetPasswordPageState?.mobileNumberError?.let {
                        stringResource(
                            id = it
                        )
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    onValueChanged = {
                        onEvent?.invoke(ResetPasswordPageEvents.OnMobileNumberChanged(it))
                    },
                    onPhoneCodeChanged = {
                        onEvent?.invoke(ResetPasswordPageEvents.OnPhoneCodeChanged(it))
                    },
                    placeholder = if (resetPasswordPageState?.isLoginWithMobileSelected == true) "0000000" else
                        stringResource(id = R.string.str_register_form_email),
                    countries = resetPasswordPageState?.countryList ?: listOf(),
                    modifier = Modifier.width(dimens.editTextWidth)
                )

                Spacer(modifier = Modifier.height(dimens.double))

                // The countdown row is shown only while the resend timer runs. The == true check
                // smart-casts the state to non-null, so timerString is read without a null check.
                if (resetPasswordPageState?.isTimerRunning == true) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(id = R.string.capture_otp_send_code),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.textOTPRemainingSecondsColorLabel,
                                fontSize = dimens.labelMediumTextSize
                            )
                        )
                        Spacer(modifier = Modifier.width(dimens.spacer))
                        Text(
                            text = stringResource(
                                id = R.string.capture_otp_after_seconds, resetPasswordPageState.timerString
                            ), style = MaterialTheme.typography.bodyLarge.copy(
                                color = color.textOTPRemainingSecondsColor,
                                fontSize = dimens.labelMediumTextSize
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.height(dimens.ten))
                // The button is enabled only when isTimerRunning is exactly false. With no state,
                // null == false evaluates to false, so the button stays disabled; a running timer
                // disables it too. The spinner shows only when isLoading is true.
                ButtonWithLoading(
                    isLoading = resetPasswordPageState?.isLoading == true,
                    text = stringResource(id = R.string.reset_password_mobile_send),
                    enabled = resetPasswordPageState?.isTimerRunning == false,
                    onClick = { onEvent?.invoke(ResetPasswordPageEvents.OnSubmitClicked) }
                )
                // authErrorMessage is untyped. An Int is treated as a string resource id and
                // resolved; any other value is shown through toString. Dismissing, pressing the
                // button and cancelling all send ResetAuthResult, which is how the popup is
                // expected to be cleared.
                resetPasswordPageState?.authErrorMessage?.let {
                    AuthErrorPopup(
                        text = if (it is Int) {
                            stringResource(id = it)
                        } else {
                            it.toString()
                        },
                        onDismiss = { onEvent?.invoke(ResetPasswordPageEvents.ResetAuthResult) },
                        onButtonClick = {
                            onEvent?.invoke(ResetPasswordPageEvents.ResetAuthResult)
                        },
                        onCancel = { onEvent?.invoke(ResetPasswordPageEvents.ResetAuthResult) },
                    )
                }
            }
        }
        // Each time this branch composes, the keyboard is hidden so it does not sit over the
        // option view. OTPOptionView receives the same navController, state and callback as this
        // screen.
        if (resetPasswordPageState?.openOTPOptionView == true){
            keyboardController?.hide()
            OTPOptionView(navController,resetPasswordPageState,onEvent)
        }
        // The progress dialog is declared last in the Box, so it draws above both the form and the
        // option view.
        if (resetPasswordPageState?.showProgressDialog == true) {
            ProgressDialog()
        }
    }
}

/**
 * Calls the screen with every default, which renders the empty form with the send button disabled.
 */
@CombinePreviews
@Composable
private fun ResetPasswordMobileNumberScreenPreview() {
    ResetPasswordMobileNumberScreen()
}
