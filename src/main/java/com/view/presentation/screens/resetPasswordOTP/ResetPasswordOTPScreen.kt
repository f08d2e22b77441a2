/*
 * Renders a reset-password screen where the user enters an OTP, a new password and its
 * confirmation. Every edit and click is passed out through onEvent as a ResetPasswordOTPEvents
 * value; the screen changes no data itself. All shown data comes from ResetPasswordOTPState: field
 * values, string-resource error ids, timer text, loading flags and a toast message. When
 * isRegisterSuccessfully turns true, an effect navigates to the login route. Every parameter
 * defaults to null, so the preview can call it with no arguments and each state read falls back to
 * empty text or a false flag.
 */
package com.view.presentation.screens.resetPasswordOTP

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.OtpView
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * With navController or onEvent null, the safe calls make navigation and event dispatch do
 * nothing, so the screen renders but does not react to input.
 */
@Composable
fun ResetPasswordOTPScreen(
    navController: NavHostController? = null,
    state: ResetPasswordOTPState? = null,
    onEvent: ((ResetPasswordOTPEvents) -> Unit)? = null,
) {

    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    // The context is held because Toast.makeText needs one and LocalContext cannot be read inside
    // the LaunchedEffect block below.
    val context = LocalContext.current

    // ── Navigate to Login on success ──
    val isRegisterSuccessfully = remember(state?.isRegisterSuccessfully) {
        // The remember key is state?.isRegisterSuccessfully, so a new MutableState holding the
        // latest flag is built whenever the flag changes. It holds null when state is null.
        mutableStateOf(state?.isRegisterSuccessfully)
    }

    // The effect restarts only when the flag's value changes, so navigation runs once per switch
    // to true, not on every recomposition. A null or false value does nothing.
    LaunchedEffect(isRegisterSuccessfully.value) {
        if (isRegisterSuccessfully.value == true) {
            navController?.navigate(Route.NavigationStartFromLogin.route) {
                // If the login route is already on the back stack, it and every entry above it,
                // this screen included, are popped before a fresh login entry is pushed. If it is
                // absent, nothing is popped.
                popUpTo(Route.NavigationStartFromLogin.route) { inclusive = true }
            }
        }
    }

    // ── UI ──
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The outer column holds the top bar outside the scroll area, so only the inner column at
        // the next level scrolls and the bar stays fixed.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Top Bar
            TopBarWithBackAndSearchButton(
                showSearchButton = false,
                onBackClick = { navController?.popBackStack() },
                title = ""
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(modifier = Modifier.height(dimens.six))

                Text(
                    text = stringResource(id = R.string.str_reset_my_password),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.titleMediumTextSize
                    ),
                )

                Spacer(modifier = Modifier.height(dimens.six))

                // The fixed header width makes the centred text wrap at the same width whatever
                // its language length.
                Text(
                    text = stringResource(R.string.reset_password_capture_otp),
                    modifier = Modifier.width(dimens.credentialPageHeaderWidth),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.headerSmallTextSize,
                        letterSpacing = dimens.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleLargeLineHeight
                    ),
                )

                Spacer(modifier = Modifier.height(dimens.eight))

                Text(
                    text = stringResource(R.string.reset_password_otp_sub_text_2),
                    modifier = Modifier.padding(horizontal = dimens.five),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.subTextColor,
                        fontSize = dimens.bodyMediumTextSize,
                        letterSpacing = dimens.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.labelLargeLineHeight
                    ),
                )

                // The OTP field shows "" when state is null. Each change is sent as OnOTPChanged,
                // and otpError is a string resource id that is resolved only when non-null.
                Spacer(modifier = Modifier.height(dimens.eight))

                // OTP input
                OtpView(
                    value = state?.otp ?: "",
                    onValueChanged = { newValue ->
                        onEvent?.invoke(ResetPasswordOTPEvents.OnOTPChanged(newValue))
                    },
                    errorMessage = state?.otpError?.let { stringResource(it) },
                )

                Spacer(modifier = Modifier.height(dimens.spacerFour))

                Text(
                    text = stringResource(R.string.capture_otp_didn_t_receive_an_otp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.mainTextColor,
                        fontSize = dimens.bodyMediumTextSize
                    ),
                )
                Spacer(modifier = Modifier.height(dimens.spacerDouble))

                // Resend OTP button
                @Composable
                fun getResendOtpButtonTextStyle(): TextStyle {

                    // While the timer runs, the resend label is drawn at 30% alpha. Only its look
                    // changes: the click below still sends OnResendOTPClicked in either case.
                    return MaterialTheme.typography.bodyLarge.copy(
                        color = (if (state?.isTimerRunning == true) {
                            color.mainTextColor.copy(alpha = 0.3f)
                        } else {
                            color.mainTextColor
                        }),
                        fontSize = dimens.bodyMediumTextSize,
                        fontWeight = FontWeight.W700
                    )
                }

                // noRippleClickable makes the text itself the resend button, with no ripple
                // feedback.
                Text(text = stringResource(R.string.capture_otp_resend_otp),
                    modifier = Modifier.noRippleClickable(onClick = {
                        onEvent?.invoke(ResetPasswordOTPEvents.OnResendOTPClicked)
                    }),
                    textDecoration = TextDecoration.Underline,
                    style = getResendOtpButtonTextStyle()
                )

                Spacer(modifier = Modifier.height(dimens.double))

                // The countdown row is composed only while isTimerRunning is true. A null state
                // counts as false, so the preview shows no row.
                if (state?.isTimerRunning == true) {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        Text(
                            text = stringResource(R.string.capture_otp_send_code),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.textOTPRemainingSecondsColorLabel,
                                fontSize = dimens.labelMediumTextSize,
                            ),
                        )

                        Spacer(modifier = Modifier.width(dimens.spacer))

                        // Because state is a parameter and the enclosing check passed, state is
                        // smart-cast to non-null here. timerString is inserted as the format
                        // argument of capture_otp_after_seconds.
                        Text(
                            text = stringResource(R.string.capture_otp_after_seconds,
                                state.timerString),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = color.textOTPRemainingSecondsColor,
                                fontSize = dimens.labelMediumTextSize
                            ),
                        )
                    }
                }

                Spacer(modifier = Modifier.height(dimens.double))

                // Password Entry Field
                CustomInputField(
                    modifier = Modifier.width(dimens.editTextWidth),
                    onValueChange = { newValue ->
                        onEvent?.invoke(ResetPasswordOTPEvents.OnPasswordChanged(newValue))
                    },
                    label = stringResource(R.string.str_password),
                    value = state?.password ?: "",
                    errorMessage = state?.passwordError?.let { stringResource(it) },
                    isPassword = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Next
                    ),
                    visualTransformation = PasswordVisualTransformation()
                )

                // The password field above moves focus onward with ImeAction.Next, while the
                // confirmation field below closes with ImeAction.Done. Both mask input with
                // PasswordVisualTransformation, and their errors are resource ids resolved like
                // the OTP error.
                Spacer(modifier = Modifier.height(dimens.triple))

                // Confirm Password Entry Field
                CustomInputField(
                    modifier = Modifier.width(dimens.editTextWidth),
                    onValueChange = { newValue ->
                        onEvent?.invoke(ResetPasswordOTPEvents.OnConfirmPasswordChanged(newValue))
                    },
                    label = stringResource(R.string.str_confirm_password),
                    value = state?.confirmPassword ?: "",
                    errorMessage = state?.confirmPasswordError?.let { stringResource(it) },
                    isPassword = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    visualTransformation = PasswordVisualTransformation()
                )

                // Submit sends OnSubmitClicked with no payload, so the handler must use the otp,
                // password and confirmPassword it already holds from earlier change events. The
                // button shows its loading state while isLoading is true.
                Spacer(modifier = Modifier.height(dimens.four))

                // Submit Button
                ButtonWithLoading(
                    isLoading = state?.isLoading == true,
                    text = stringResource(R.string.str_submit),
                    onClick = {
                        onEvent?.invoke(ResetPasswordOTPEvents.OnSubmitClicked)
                    }
                )
            }
        }

        // toastMessage may be an Int, read as a string resource id, or any other value shown
        // through toString. The text is resolved here during composition because stringResource is
        // composable and cannot run inside the effect. Keying the effect on message shows one
        // toast per distinct value: for example, setting the same id again while it is still held
        // shows nothing new until the message changes or is cleared.
        state?.toastMessage?.let { message ->
            val text = if (message is Int) stringResource(message) else message.toString()
            LaunchedEffect(message) {
                Toast.makeText(
                    context,
                    text,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The progress dialog is the last child of the Box, so it draws over the form while a
        // resend request is loading.
        if (state?.isLoadingForResendOTP == true) {
            ProgressDialog()
        }
    }
}

/**
 * The preview passes no arguments, so it shows empty fields, no countdown row, no toast and no
 * dialog.
 */
@CombinePreviews
@Composable
private fun ResetPasswordOTPScreenPreview() {
    ResetPasswordOTPScreen()
}
