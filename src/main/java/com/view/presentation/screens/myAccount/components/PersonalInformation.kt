/*
 * Renders the account's personal information form as a stateless screen. Every shown value is read
 * from PersonalInfoPageState, and every user action is sent back as a PersonalInfoPageEvents
 * through onEvent, so nothing on screen changes until the state holder publishes a new state.
 * Three LaunchedEffects watch state flags and turn them into a follow-up event, local popup flags,
 * or root navigation. Dialogs and popups are drawn after the main Box so they sit on top of the
 * form, and their close paths send ResetAuthResult so the state holder can clear whatever opened
 * them.
 */
package com.view.presentation.screens.myAccount.components

import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.PopupType
import com.pelmebex.api.common.changeDateFormat
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.myAccount.PersonalInfoPageEvents
import com.view.presentation.screens.myAccount.PersonalInfoPageState
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.AuthSuccessPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.ButtonWithLoadingRoundedCorner
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.CustomInputFieldWithCalenderIcon
import com.view.presentation.widgets.CustomInputFieldWithDropDown
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.MobileNumberField
import com.view.presentation.widgets.ProgressDialog
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * All parameters are nullable with defaults so the preview can call this with no arguments. With a
 * null state every field is blank, the page is not loading, no dialog opens, and every callback
 * does nothing because of the safe calls.
 */
@Composable
fun PersonalInformation(
    controller: NavHostController? = null,
    state: PersonalInfoPageState? = null,
    onEvent: ((PersonalInfoPageEvents) -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val context = LocalContext.current
    val rootNavController = LocalRootNavController.current
    // Remembered so one formatter instance lives across recompositions. Locale.US keeps the output
    // digits ASCII whatever the device locale is, and the pattern matches the "yyyy-MM-dd" form
    // that birthDate is read in further down.
    val simpleDateFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    val selectedCountryCode = remember(state?.countryCode) { mutableStateOf(state?.countryCode) }
    // These popup flags live only in this composition, not in the state. The authResult effect
    // sets them, and each popup's close callbacks clear them, so they reset if the screen leaves
    // composition.
    val showErrorDialog = remember { mutableStateOf(false) }
    val showSuccessPopup = remember { mutableStateOf(false) }

    // Runs each time the flag's value changes, but only a change to true sends
    // OnVerifyOTPPageOpen. If the flag stays true, the effect does not run again until it flips.
    LaunchedEffect(state?.isEditMobileOTPSentSuccessfully) {
        if (state?.isEditMobileOTPSentSuccessfully == true) {
            onEvent?.invoke(PersonalInfoPageEvents.OnVerifyOTPPageOpen)
        }
    }
    // Keyed on the result object, so a new, unequal result reruns the effect. A successful result
    // opens the success popup, and any other result opens the error dialog. When ResetAuthResult
    // makes the result null, the effect runs again and let does nothing. A result equal to the
    // previous one does not reopen a popup.
    LaunchedEffect(state?.authResult) {
        state?.authResult?.let { authResult ->
            if (authResult.successful) {
                showSuccessPopup.value = true
            } else {
                showErrorDialog.value = true
            }
        }
    }
    // Goes through the root controller rather than controller. popUpTo with inclusive removes the
    // existing NavigationStartFromMain entry and everything above it before the new one is pushed,
    // so Back cannot return to this screen.
    LaunchedEffect(state?.isClickedOnInvalidDialog) {
        if (state?.isClickedOnInvalidDialog == true) {
            rootNavController?.navigate(Route.NavigationStartFromMain.route) {
                popUpTo(Route.NavigationStartFromMain.route) {
                    inclusive = true
                }
            }
        }
    }
    // Only an empty country string enables this handler. A null state or a null country gives null
    // == true, which is false, so the default back behaviour applies then.
    BackHandler(enabled = state?.country?.isEmpty() == true) {
        onEvent?.invoke(PersonalInfoPageEvents.OnBackCLicked)
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // While the page loads, the whole form is replaced by a spinner, but the dialogs drawn
        // after this Box can still appear.
        if (state?.isPageLoading == true) {
            CircularProgressBar(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
            )
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(id = R.string.my_account_personal_information),
                    modifier = Modifier
                        .width(dimens.credentialPageHeaderWidth),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.headerSmallTextSize,
                        letterSpacing = dimens.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleLargeLineHeight,
                    )
                )
                Spacer(modifier = Modifier.height(dimens.five))

                // This is a read-only row with no label that shows mainModel.id. It shares
                // emailError with the email row below, so one email error shows on both fields
                // when that row is visible.
                CustomInputField(
                    modifier = Modifier.width(dimens.editTextWidth),
                    onValueChange = {},
                    label = "",
                    value = state?.mainModel?.id ?: "",
                    errorMessage = if (state?.emailError != null) stringResource(id = state.emailError) else null,
                    isEditable = false,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next
                    ),
                    onEditClick = {},
                    showEditIcon = false,
                )
                Spacer(modifier = Modifier.height(dimens.spacerTriple))
                // The displayed value comes only from state.name. A keystroke sends OnNameChanged,
                // and the text updates only after the state holder echoes it back.
                CustomInputField(
                    modifier = Modifier.width(dimens.editTextWidth),
                    onValueChange = {
                        onEvent?.invoke(PersonalInfoPageEvents.OnNameChanged(it))
                    },
                    value = state?.name ?: "",
                    label = stringResource(id = R.string.str_register_form_name_and_surname),
                    errorMessage = if (state?.nameError != null) stringResource(id = state.nameError) else null,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    )
                )
                Spacer(modifier = Modifier.height(dimens.spacerTriple))
                CustomInputField(
                    modifier = Modifier.width(dimens.editTextWidth),
                    onValueChange = {
                        onEvent?.invoke(PersonalInfoPageEvents.OnLastnameChanged(it))
                    },
                    value = state?.lastname ?: "",
                    label = stringResource(id = R.string.str_register_form_surname),
                    errorMessage = if (state?.lastnameError != null) stringResource(id = state.lastnameError) else null,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                )
                // The mobile row is used only when mobileNumber is non-null, non-empty and not
                // "0". For example "0", "" or a null state all fall to the email row.
                if (!state?.mobileNumber.isNullOrEmpty() && state?.mobileNumber != "0") {
                    Spacer(modifier = Modifier.height(dimens.spacerTriple))
                    // The field is disabled and its change callbacks are no-ops, so the edit
                    // action is the only way this row sends anything.
                    MobileNumberField(
                        modifier = Modifier.width(dimens.editTextWidth),
                        phoneCode = state?.phoneCode ?: "",
                        initialValue = state?.mobileNumber ?: "",
                        onPhoneCodeChanged = { },
                        onValueChanged = { },
                        enabled = false,
                        showEdit = true,
                        onEdit = {
                            onEvent?.invoke(PersonalInfoPageEvents.OnEditMobileCLicked)
                        }
                    )
                } else {
                    Spacer(modifier = Modifier.height(dimens.spacerTriple))
                    // The email is not editable in place. Only the edit icon acts, and it sends
                    // OnEditEmailCLicked.
                    CustomInputField(
                        modifier = Modifier.width(dimens.editTextWidth),
                        onValueChange = {
                            onEvent?.invoke(PersonalInfoPageEvents.OnEmailChanged(it))
                        },
                        value = state?.email ?: "",
                        label = stringResource(id = R.string.str_register_form_email),
                        errorMessage = if (state?.emailError != null) stringResource(id = state.emailError) else null,
                        isEditable = false,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Next
                        ),
                        showEditIcon = true,
                        onEditClick = {
                            onEvent?.invoke(PersonalInfoPageEvents.OnEditEmailCLicked)
                        }
                    )
                }
                Spacer(modifier = Modifier.height(dimens.spacerTriple))
                // The dropdown shows state.gender and passes whatever item is picked straight to
                // OnGenderChanged.
                CustomInputFieldWithDropDown(
                    modifier = Modifier.width(dimens.editTextWidth),
                    label = stringResource(id = R.string.str_register_form_gender),
                    initialText = state?.gender ?: "",
                    popupType = PopupType.GENDER,
                    errorMessage = if (state?.genderError != null) stringResource(id = state.genderError) else null,
                    onItemSelected = {
                        onEvent?.invoke(PersonalInfoPageEvents.OnGenderChanged(it))
                    }
                )
                Spacer(modifier = Modifier.height(dimens.spacerTriple))
                // The dropdown shows the country name from state.country but sends the picked
                // entry's countryCode. A null countryList becomes an empty list.
                CustomInputFieldWithDropDown(
                    modifier = Modifier.width(dimens.editTextWidth),
                    label = stringResource(id = R.string.str_register_form_country),
                    initialText = state?.country ?: "",
                    popupType = PopupType.COUNTRY,
                    errorMessage = if (state?.countryError != null) stringResource(id = state.countryError) else null,
                    countries = state?.countryList.orEmpty(),
                    onCountrySelected = {
                        onEvent?.invoke(PersonalInfoPageEvents.OnCountryChanged(it.countryCode))
                    }
                )
                Spacer(modifier = Modifier.height(dimens.spacerTriple))
                // birthDate is held as yyyy-MM-dd and shown as dd/MM/yyyy, so "2001-03-09" appears
                // as "09/03/2001". A picked date arrives as epoch millis and is formatted back to
                // yyyy-MM-dd in the device's default time zone. valueString is only logged.
                CustomInputFieldWithCalenderIcon(
                    modifier = Modifier.width(dimens.editTextWidth),
                    hint = stringResource(id = R.string.register_form_birthdate),
                    initialText = changeDateFormat(state?.birthDate ?: "", "yyyy-MM-dd", "dd/MM/yyyy"),
                    errorMessage = if (state?.birthDateError != null) stringResource(id = state.birthDateError) else null,
                    onDateSelected = { time, valueString ->
                        UtilMethods.logMethod("onClicked_valueString", valueString)
                        onEvent?.invoke(
                            PersonalInfoPageEvents.OnBirthdateChanged(
                                simpleDateFormat.format(Date(time))
                            )
                        )
                    },
                )
                Spacer(modifier = Modifier.height(dimens.seven))
                // The spinner shows only when isLoading is exactly true. Submitting sends
                // OnSubmitClicked, and validation results come back as the *Error resource ids
                // above.
                ButtonWithLoading(
                    text = stringResource(id = R.string.my_account_save),
                    isLoading = state?.isLoading == true,
                    onClick = {
                        onEvent?.invoke(PersonalInfoPageEvents.OnSubmitClicked)
                    }
                )
                Spacer(modifier = Modifier.height(dimens.six))
                // Navigates with the screen's own controller, so with a null controller the tap
                // does nothing.
                ButtonWithLoadingRoundedCorner(
                    buttonText = stringResource(id = R.string.my_account_delete_account),
                    backgroundColor = color.accentColor,
                    onClick = {
                        controller?.navigate(Route.DeleteAccountScreen.route)
                    }
                )
            }
        }
    }
    // Both dialogs receive the same state and onEvent as this screen. They sit outside the Box, so
    // they appear even while the page is loading.
    if (state?.isEditMobileNumberDialogOpen == true) {
        EditMobileNumberDialog(
            controller = controller,
            state = state,
            function = onEvent
        )
    }
    if (state?.openOTPOptionView == true) {
        MobileOTPOptionDialog(
            controller = controller,
            state = state,
            event = onEvent
        )
    }
    // Confirm, close and dismiss all send the same event. If the state holder then sets
    // isClickedOnInvalidDialog, the effect above navigates to the main start route.
    if (state?.showInvalidTokenDialog == true) {
        InvalidTokenPopup(
            text = stringResource(id = R.string.error_invalid_token),
            onConfirm = {
                onEvent?.invoke(PersonalInfoPageEvents.OnInvalidDialogCLicked)
            },
            onClose = {
                onEvent?.invoke(PersonalInfoPageEvents.OnInvalidDialogCLicked)
            }, onDismiss = {
                onEvent?.invoke(PersonalInfoPageEvents.OnInvalidDialogCLicked)
            })
    }
    // authErrorMessage may be an Int, which is treated as a string resource id, or any other
    // value, which is shown through toString. This popup does not depend on showErrorDialog, so it
    // can show together with the authResult error popup.
    state?.authErrorMessage?.let {
        AuthErrorPopup(
            text = if (it is Int) stringResource(id = it) else it.toString(),
            onButtonClick = {
                onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
            },
            onCancel = {
                onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
            }
        ) {
            onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
        }
    }
    // The text is chosen from authResult's errorMessage. Null gives an empty text, and the two
    // known codes are matched ignoring case, so "user_exists" also maps to the already-registered
    // string. Any other message is shown as received. Every close path clears the local flag and
    // sends ResetAuthResult.
    if (showErrorDialog.value) {
        val loginErrorMessage = state?.authResult?.errorMessage
        UtilMethods.logMethod("login1234_mmm", loginErrorMessage)
        AuthErrorPopup(
            text = when {
                loginErrorMessage == null -> ""
                loginErrorMessage.equals("USER_EXISTS", true) -> stringResource(id = R.string.error_user_already_registered)
                loginErrorMessage.equals(
                    "USER_EMAIL_EXISTS",
                    true
                ) -> stringResource(id = R.string.error_user_email_exists)

                else -> loginErrorMessage
            },
            onButtonClick = {
                showErrorDialog.value = false
                onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
            },
            onCancel = {
                showErrorDialog.value = false
                onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
            }
        ) {
            showErrorDialog.value = false
            onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
        }
    }
    // A null successMessage falls back to the default update-success string. All three close paths
    // clear the flag and reset the result, so the popup can open again only for a new authResult.
    if (showSuccessPopup.value) {
        AuthSuccessPopup(
            text = state?.successMessage ?: stringResource(id = R.string.my_account_update_successfully),
            onCancel = {
                showSuccessPopup.value = false
                onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
            },
            onOk = {
                showSuccessPopup.value = false
                onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
            },
            onDismiss = {
                showSuccessPopup.value = false
                onEvent?.invoke(PersonalInfoPageEvents.ResetAuthResult)
            },
        )
    }
    // Drawn last, so the progress dialog covers every popup above it.
    if (state?.showProgressDialog == true) {
        ProgressDialog()
    }
}


/**
 * Calls the screen with its defaults, so the preview shows an empty, non-loading form with no
 * dialogs.
 */
@CombinePreviews
@Composable
private fun PersonalInformationPreview() {
    PersonalInformation()
}
