/*
 * Renders a registration form whose field values, error texts and loading flag all come from an
 * outside RegisterFormState, and sends each edit and the submit press back as a RegisterFormEvents
 * through the function callback. The screen's own state is mainly two popup flags. An effect
 * watches state.authResult: on success it records a tracking event and shows the success popup,
 * and on failure it shows the error popup. Closing either popup sends ResetAuthResult. Leaving the
 * success popup opens CreateSubProfile and drops the login start route from the back stack. All
 * parameters default to null, so the preview can draw the form with no data and no actions.
 */
package com.view.presentation.screens.registerForm

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.PopupType
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.registerMobile.components.SuccessPopup
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.CustomInputFieldWithCalenderIcon
import com.view.presentation.widgets.CustomInputFieldWithDropDown
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * With a null state every field shows an empty string and no error, and the button is not loading.
 * The fields are controlled, so with a null function typed text is dropped and never appears.
 */
@Composable
fun RegisterFormScreen(
    controller: NavHostController? = null,
    state: RegisterFormState? = null,
    function: ((RegisterFormEvents) -> Unit)? = null,
) {
    // Sizes and colors come from theme composition locals, so they follow whatever theme provider
    // wraps this screen.
    val customDimens = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val context = LocalContext.current

    // The formatter is remembered, so it is built once instead of on every recomposition.
    // Locale.US keeps the digits ASCII whatever the device language is. For example, a picked date
    // of 5 March 1990 is sent as "1990-03-05".
    val dateFormatter = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }

    // These flags belong to the composable, not to RegisterFormState. Only the effect below sets
    // them to true, and only the popup callbacks set them back to false.
    var successPopup by remember { mutableStateOf(false) }
    var errorPopup by remember { mutableStateOf(false) }
    // The effect restarts only when authResult changes by equality, and a null result does
    // nothing. A second result equal to the first would not restart it, so authResult has to
    // change in between for the next attempt to raise a popup.
    LaunchedEffect(state?.authResult) {
        state?.authResult?.let { result ->
            if (result.successful) {
                // A success is reported to Adjust with a fixed event token before the popup is
                // raised. The token string is passed on unchanged.
                Adjust.trackEvent(AdjustEvent("roswjo"))

                successPopup = true
            } else {
                // Only the flag is set here. The popup reads its text from state.authResult when
                // it renders, so it shows the errorMessage of the current result.
                errorPopup = true
            }
        }
    }
    val selectedCountry = remember(state?.country) { mutableStateOf(state?.country) }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The search button is hidden and the title is empty. Back pops the navigation stack,
            // and it does nothing when controller is null.
            TopBarWithBackAndSearchButton(
                showSearchButton = false,
                onBackClick = {
                    controller?.popBackStack()
                },
                title = ""
            )
            // Only this inner column scrolls, so the top bar stays fixed. The padding comes after
            // verticalScroll, so the bottom space sits inside the scrolled content and shows below
            // the button.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = customDimens.spacerFour),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(customDimens.six))
                Text(
                    text = stringResource(R.string.str_register),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.additionalTextColor,
                        fontSize = customDimens.titleMediumTextSize
                    )
                )
                Spacer(modifier = Modifier.height(customDimens.spacerFour))
                Text(
                    text = stringResource(R.string.register_form_create_profile),
                    modifier = Modifier.width(customDimens.credentialPageHeaderWidth),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.additionalTextColor,
                        fontSize = customDimens.headerSmallTextSize,
                        letterSpacing = customDimens.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = customDimens.titleLargeLineHeight
                    )
                )
                // Each text field shows the value held in state and forwards every change as an
                // event, so what is on screen updates only once the state holder sends the new
                // value back. An error held in state is a string resource id, resolved here and
                // shown with the field.
                Spacer(modifier = Modifier.height(customDimens.six))
                //----------------------------------------------------------------------------- Name input
                CustomInputField(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    onValueChange = { function?.invoke(RegisterFormEvents.OnNameChanged(it)) },
                    label = stringResource((R.string.str_register_form_name_and_surname)),
                    value = state?.name ?: "",
                    errorMessage = state?.nameError?.let { stringResource(it) },
                    isEditable = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    )
                )
                // This field sends OnSurnameChanged but reads state.lastname and
                // state.lastnameError; the event and the state names do not match.
                Spacer(modifier = Modifier.height(customDimens.spacerTriple))
                //----------------------------------------------------------------------------- Last name input
                CustomInputField(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    onValueChange = { function?.invoke(RegisterFormEvents.OnSurnameChanged(it)) },
                    label = stringResource((R.string.str_register_form_surname)),
                    value = state?.lastname ?: "",
                    errorMessage = state?.lastnameError?.let { stringResource(it) },
                    isEditable = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next,
                    )
                )
                // The gender dropdown starts from state.gender and forwards the chosen item
                // unchanged as OnGenderChanged.
                Spacer(modifier = Modifier.height(customDimens.spacerTriple))
                //----------------------------------------------------------------------------- Gender input

                CustomInputFieldWithDropDown(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    label = stringResource((R.string.str_register_form_gender)),
                    initialText = state?.gender ?: "",
                    errorMessage = state?.genderError?.let { stringResource(it) },
                    onItemSelected = {
                        function?.invoke(RegisterFormEvents.OnGenderChanged(it))
                    },
                    popupType = PopupType.GENDER,
                )
                Spacer(modifier = Modifier.height(customDimens.spacerTriple))
                // The country pick is sent as its countryCode, while the field shows
                // state.country, so the state holder decides what text appears after a choice.
                // With no state, the list of choices is empty.
                CustomInputFieldWithDropDown(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    label = stringResource((R.string.str_register_form_country)),
                    initialText = state?.country ?: "",
                    errorMessage = state?.countryError?.let { stringResource(it) },
                    onCountrySelected = {
                        function?.invoke(RegisterFormEvents.OnCountryChanged(it.countryCode))
                    },
                    popupType = PopupType.COUNTRY,
                    countries = state?.countryList ?: emptyList()
                )
                Spacer(modifier = Modifier.height(customDimens.spacerTriple))

                // The picker returns epoch milliseconds plus a second value that is ignored. The
                // milliseconds are formatted in the device's default time zone before
                // OnBirthdateChanged is sent.
                CustomInputFieldWithCalenderIcon(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    hint = stringResource(R.string.register_form_birthdate),
                    initialText = state?.birthDate ?: "",
                    errorMessage = state?.birthDateError?.let { stringResource(it) },
                    onDateSelected = { millis, _ ->
                        val formatted = dateFormatter.format(Date(millis))
                        function?.invoke(RegisterFormEvents.OnBirthdateChanged(formatted))
                    }
                )
                // Both password fields mask only what is displayed. The state still holds the
                // plain text that is forwarded in each event.
                Spacer(modifier = Modifier.height(customDimens.spacerTriple))
                //----------------------------------------------------------------------------- Password input
                CustomInputField(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    onValueChange = { function?.invoke(RegisterFormEvents.OnPasswordChanged(it)) },
                    label = stringResource((R.string.str_password)),
                    value = state?.password ?: "",
                    errorMessage = state?.passwordError?.let { stringResource(it) },
                    isPassword = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Next
                    ),
                    visualTransformation = PasswordVisualTransformation()
                )
                // Confirm password is the only text field with ImeAction.Done; the name, surname
                // and password fields use Next.
                Spacer(modifier = Modifier.height(customDimens.spacerTriple))
                //----------------------------------------------------------------------------- Confirm password input
                CustomInputField(
                    modifier = Modifier.width(customDimens.editTextWidth),
                    onValueChange = { function?.invoke(RegisterFormEvents.OnConfirmPasswordChanged(it)) },
                    label = stringResource((R.string.str_confirm_password)),
                    value = state?.confirmPassword ?: "",
                    errorMessage = state?.confirmPasswordError?.let { stringResource(it) },
                    isPassword = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    visualTransformation = PasswordVisualTransformation()
                )
                // The button only sends OnSubmitClicked, and validation and the request happen in
                // the state holder. Comparing isLoading with true treats a null state as not
                // loading.
                Spacer(modifier = Modifier.height(customDimens.seven))
                //----------------------------------------------------------------------------- SUBMIT BUTTON
                ButtonWithLoading(
                    isLoading = state?.isLoading == true,
                    text = stringResource(R.string.register_form_button_text),
                    onClick = {

                        function?.invoke(RegisterFormEvents.OnSubmitClicked)
                    }
                )
            }
        }

        // All three callbacks do the same thing in the same order. They hide the popup, then open
        // CreateSubProfile with isEditModeOn = false and fromRegistration = true, then clear the result so
        // the effect above can fire again.
        if (successPopup) {
            SuccessPopup(
                onClose = {
                    successPopup = false
                    controller?.navigate(Route.CreateSubProfile().withArgs(isEditModeOn = false, fromRegistration = true)) {
                        // popUpTo with inclusive removes NavigationStartFromLogin and every screen
                        // above it, including this form. Back from CreateSubProfile therefore
                        // cannot return to registration.
                        popUpTo(Route.NavigationStartFromLogin.route) { inclusive = true }
                    }
                    function?.invoke(RegisterFormEvents.ResetAuthResult)
                },
                onDismiss = {
                    successPopup = false
                    controller?.navigate(Route.CreateSubProfile().withArgs(isEditModeOn = false, fromRegistration = true)) {
                        popUpTo(Route.NavigationStartFromLogin.route) { inclusive = true }
                    }
                    function?.invoke(RegisterFormEvents.ResetAuthResult)
                },
                onOk = {
                    successPopup = false
                    controller?.navigate(Route.CreateSubProfile().withArgs(isEditModeOn = false, fromRegistration = true)) {
                        popUpTo(Route.NavigationStartFromLogin.route) { inclusive = true }
                    }
                    function?.invoke(RegisterFormEvents.ResetAuthResult)
                },
            )
        }

        if (errorPopup) {
            // This call sits in the composable body, so it runs on each recomposition while the
            // error popup is visible, not once per failure.
            UtilMethods.logMethod("login1234_mmm", state?.authResult?.errorMessage)
            // The text is an empty string when there is no authResult or it has no errorMessage.
            AuthErrorPopup(
                // Known server error codes are mapped to localized texts, others are shown as sent
                text = state?.authResult?.errorMessage?.let { message ->
                    when {
                        // Matching ignores case, so "user_exists" also maps to the localized text.
                        // The four codes are distinct exact matches, so their order does not
                        // change the outcome.
                        message.equals("USER_EXISTS", ignoreCase = true) -> stringResource(R.string.error_user_already_registered)
                        message.equals("MOBILE_EXIST", ignoreCase = true) -> stringResource(R.string.error_mobile_exist)
                        // This text is looked up in the api module's resources, while the other
                        // three come from the app module's R.
                        message.equals("EMAIL_EXIST", ignoreCase = true) -> stringResource(com.pelmebex.api.R.string.error_email_exist)
                        message.equals("USER_EMAIL_EXISTS", ignoreCase = true) -> stringResource(R.string.error_user_email_exists)
                        else -> message
                    }
                } ?: "",
                onCancel = {
                    errorPopup = false
                    function?.invoke(RegisterFormEvents.ResetAuthResult)
                },
                onButtonClick = {
                    errorPopup = false
                    function?.invoke(RegisterFormEvents.ResetAuthResult)
                },
                onDismiss = {
                    errorPopup = false
                    function?.invoke(RegisterFormEvents.ResetAuthResult)
                }
            )
        }
    }
}

/**
 * The preview uses all defaults: empty fields, no errors, no navigation and no events.
 */
@CombinePreviews
@Composable
private fun RegisterFormScreenPreview() {

    RegisterFormScreen()

}
