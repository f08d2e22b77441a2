/*
 * Renders the registration screen, where the user enters an email or a mobile number and asks for
 * a code. It is driven entirely by the supplied RegisterMobileState, and every user action goes
 * back out through onEvent as a RegisterMobileEvents value. The composable keeps no form data of
 * its own. It reads flags such as isLoginWithMobileSelected, isTimerRunning, isLoading and
 * authErrorMessage to decide what to show. When isRegisterSuccessfully turns true, it sends
 * OnResetNavigation and then navigates to the OTP capture route with the entered values. All three
 * parameters are nullable, so the preview can render it with no controller, state or handler.
 */
package com.view.presentation.screens.registerMobile

import android.app.Activity
import android.content.pm.ActivityInfo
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.MobileNumberField
import com.view.presentation.widgets.TVRadioTab
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

// =============================================
// REGISTER MOBILE SCREEN - Main Composable
// =============================================

/**
 * Displays the main user interface for the Register Mobile screen.
 *
 * Layout:
 * - Email field:
 *   - Displays a normal text field
 * - Mobile Number field:
 *   - Integrates with [MobileNumberField] (includes country code and number inputs)
 * - On success -> navigates to the OTP capture screen
 *
 * Navigation highlights:
 * - Back navigation via top bar back button
 *
 * Composition highlights:
 * - Reuses existing components (CustomInputField, MobileNumberField, ButtonWithLoading, TopBarWithBackAndSearchButton, AuthErrorPopup)
 * - Uses local dimensions and colors from theme
 */
@Composable
fun RegisterScreen(controller: NavHostController? = null, state: RegisterMobileState? = null, onEvent: ((RegisterMobileEvents)-> Unit)? = null){

    val localDimensions = LocalCustomDimensions.current
    val localColors = LocalCustomColors.current
    // The context is used in two ways: as an Activity for the window setup below, and to look up
    // tab labels for the tab selection comparison.
    val context = LocalContext.current
    // Keyed remember rebuilds this holder whenever the state's flag changes, so its value always
    // mirrors the latest state. With a null state the value is null, and the navigation effect
    // does nothing.
    val isRegisterSuccessfully = remember(state?.isRegisterSuccessfully) { mutableStateOf(state?.isRegisterSuccessfully) }

    // Keyed on Unit, so this runs once each time the screen enters composition. Tablets get an
    // unspecified orientation and phones are locked to portrait. Contexts that are not an
    // Activity, such as previews, skip all of it.
    LaunchedEffect(Unit) {
        if (context is Activity){
            UtilMethods.hideShowAppBarStatusBar(context, true)
            if (UtilMethods.isTablet()){
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else{
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    // Re-runs whenever the mirrored flag changes, and acts only on true. OnResetNavigation is sent
    // before navigate, so the handler sees the reset while this screen is still the current
    // destination.
    LaunchedEffect(isRegisterSuccessfully.value) {
        if (isRegisterSuccessfully.value == true){
            onEvent?.invoke(RegisterMobileEvents.OnResetNavigation)
            controller?.navigate(Route
                .RegistrationCaptureOTPScreen()
                .withArgs(
                    mobileNumber = state?.mobileNumber?.ifEmpty { null },
                    phoneCode = state?.phoneCode?.ifEmpty { null },
                    email = state?.email?.ifEmpty { null },
                    isLoginWithMobileSelected = state?.isLoginWithMobileSelected ?: false
                )
            )
        }
    }

    // The Box lets AuthErrorPopup draw on top of the whole column instead of being laid out after
    // it.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The outer column holds the top bar, which does not scroll. The content below it sits in
        // its own scrolling column.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // Top bar with back button
            TopBarWithBackAndSearchButton(
                showSearchButton = false,
                onBackClick = {
                    controller?.popBackStack()
                },
                title = ""
            )

            Spacer(modifier = Modifier.height(localDimensions.six))

            // Only this inner column scrolls, so the back button stays visible when the keyboard
            // or a small screen squeezes the form.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // Register header text
                Text(
                    text = stringResource(R.string.str_register),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = localColors.additionalTextColor,
                        fontSize = localDimensions.titleMediumTextSize
                    )
                )

                // Tabs for switching between Email and Mobile
                if (state?.isLoginWithMobileEnabled == true){
                    // Tabs appear only when mobile login is enabled. Without them the user cannot
                    // change mode from this screen. The second tab is treated as the mobile tab.
                    Spacer(modifier = Modifier.height(localDimensions.four))
                    // The mode is found by comparing the tapped label with the localized mobile
                    // label. Tapping the mobile tab sends isMobileSelected = true, and any other
                    // label sends false. The index argument is ignored.
                    TVRadioTab(
                        tabs = listOf(
                            context.getString(R.string.str_tab_email),
                            context.getString(R.string.str_tab_mobile)
                        ),
                        isSecondTabSelected = state.isLoginWithMobileSelected,
                        onTabSelected = {tabString, _ ->
                            onEvent?.invoke(
                                RegisterMobileEvents.OnLoginModeChanged(isMobileSelected = tabString == context.getString(R.string.str_tab_mobile))
                            )
                        }
                    )
                }

                Spacer(modifier = Modifier.height(localDimensions.six))

                // Register sub description
                Text(
                    modifier = Modifier.padding(horizontal = localDimensions.five),
                    text = stringResource(R.string.register_mobile_sub_text_1),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = localColors.accentColor,
                        fontSize = localDimensions.bodyMediumTextSize,
                        letterSpacing = localDimensions.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = localDimensions.labelLargeLineHeight
                    )
                )

                // The branch below shows the mobile field only when isLoginWithMobileSelected is
                // true. A false or null state falls through to the email field. Error fields hold
                // string resource ids, which are resolved with stringResource. A null country list
                // or number becomes an empty list or an empty string.
                Spacer(modifier = Modifier.height(localDimensions.six))

                // Email or Mobile Input Field based on active tab
                if (state?.isLoginWithMobileSelected == true) {

                    // MOBILE NUMBER FIELD
                    MobileNumberField(
                        modifier = Modifier
                            .width(localDimensions.editTextWidth),
                        countries = state.countryList ?: listOf(),
                        phoneCode = state.phoneCode ?: "",
                        initialValue = state.mobileNumber ?: "", // Plain mobile number value
                        errorText = state.mobileNumberError?.let { stringResource(it) }, // Mobile number error message
                        onValueChanged = {
                            onEvent?.invoke(RegisterMobileEvents.OnMobileNumberChanged(value = it))
                        },
                        onPhoneCodeChanged = {
                            onEvent?.invoke(RegisterMobileEvents.OnPhoneCodeChanged(value = it))
                        }
                    )
                } else {
                    // EMAIL INPUT FIELD
                    CustomInputField(
                        modifier = Modifier
                            .width(localDimensions.editTextWidth),
                        label = stringResource(R.string.str_register_form_email),
                        value = state?.email ?: "",
                        errorMessage = state?.emailError?.let { stringResource(it) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        onValueChange = {
                            onEvent?.invoke(RegisterMobileEvents.OnEmailChanged(value = it))
                        }
                    )
                }

                Spacer(modifier = Modifier.height(localDimensions.four))

                // Register sub description
                Text(
                    modifier = Modifier.padding(horizontal = localDimensions.five),
                    text = stringResource(R.string.register_mobile_sub_text),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = localColors.white,
                        fontSize = localDimensions.bodyMediumTextSize,
                        letterSpacing = localDimensions.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = localDimensions.labelLargeLineHeight
                    )
                )

                Spacer(modifier = Modifier.height(localDimensions.double))

                // Remaining time shown while the resend timer is running
                if (state?.isTimerRunning == true){
                    // state.timerString is passed as the format argument of the seconds string.
                    // The two texts sit side by side with a small fixed gap.
                    Row (
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        Text(
                            text = stringResource(R.string.capture_otp_send_code),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = localColors.textOTPRemainingSecondsColorLabel,
                                fontSize = localDimensions.labelMediumTextSize
                            )
                        )
                        Spacer(modifier = Modifier.width(localDimensions.spacer))
                        Text(
                            text = stringResource(R.string.capture_otp_after_seconds, state.timerString),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = localColors.textOTPRemainingSecondsColor,
                                fontSize = localDimensions.labelMediumTextSize
                            )
                        )
                    }
                }

                // Below, the button is enabled only when isTimerRunning is exactly false. A null
                // state gives null == false, so the button is disabled, and it is also disabled
                // while the timer runs. Loading is shown only when isLoading is true.
                Spacer(modifier = Modifier.height(localDimensions.four))

                // REGISTER BUTTON
                ButtonWithLoading(
                    isLoading = state?.isLoading == true,
                    text = stringResource(R.string.register_mobile_button_text),
                    enabled = state?.isTimerRunning == false,
                    onClick = { onEvent?.invoke(RegisterMobileEvents.OnSubmitClicked) }
                )
            }
        }

        // Authorization error popup
        if (state?.authErrorMessage != null){
            // The popup appears whenever authErrorMessage is non-null. All three callbacks
            // (button, dismiss and cancel) send the same ResetAuthResult, so any way of closing
            // the popup clears the same message.
            AuthErrorPopup(
                text = if (state.authErrorMessage is Int){
                    // An Int message is treated as a string resource id and resolved. Any other
                    // type is shown through toString.
                    stringResource(state.authErrorMessage)
                } else { state.authErrorMessage.toString() },
                onButtonClick = {
                    onEvent?.invoke(RegisterMobileEvents.ResetAuthResult)
                },
                onDismiss = {
                    onEvent?.invoke(RegisterMobileEvents.ResetAuthResult)
                },
                onCancel = {
                    onEvent?.invoke(RegisterMobileEvents.ResetAuthResult)
                }
            )
        }
    }
}

/**
 * Preview: Displays the Register layout without any state.
 */
@CombinePreviews
@Composable
private fun RegisterScreenPreview() {
    // With every argument left as null, the preview shows no tabs, the email field, a disabled
    // button, no timer row, no popup, and no navigation or window changes.
    RegisterScreen()
}
