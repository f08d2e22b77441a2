/*
 * Renders a modal dialog for editing the account's mobile number or email, and turns every user
 * action into a PersonalInfoPageEvents value passed to the caller's function. The dialog keeps no
 * state of its own. Title, field content, country code, errors and the save spinner are all read
 * from the supplied PersonalInfoPageState, so typed text only shows up once the event handler
 * writes it back into that state and the screen recomposes.
 */
package com.view.presentation.screens.myAccount.components

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.screens.myAccount.PersonalInfoPageEvents
import com.view.presentation.screens.myAccount.PersonalInfoPageState
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.MobileNumberFieldWithEmail
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Shows one field that edits either the mobile number or the email, chosen by
 * state.isLoginWithMobileSelected. Every parameter is nullable, so a null state renders the
 * email layout with an empty field, no error and no loading spinner, and a null function drops
 * every event.
 */
@Composable
internal fun EditMobileNumberDialog(
    controller: NavHostController? = null,
    state: PersonalInfoPageState? = null,
    function: ((PersonalInfoPageEvents) -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val rootNavController = LocalRootNavController.current

    // Back press and taps outside both fire the same cancel event as the cross icon. The dialog
    // stays on screen for as long as this composable is composed, so closing it is up to whoever
    // handles OnEditMobileDialogCancelCLicked and stops showing it.
    Dialog(
        onDismissRequest = {
            function?.invoke(PersonalInfoPageEvents.OnEditMobileDialogCancelCLicked)
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // fillMaxSize followed by wrapContentHeight fills the dialog's width but measures the
        // surface at its content's own height.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = color.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier.padding(dimens.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The Box spans the full width with TopEnd alignment, which pins the cross icon to
                // the right edge, inset by dimens.triple on both sides.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.triple),
                    contentAlignment = Alignment.TopEnd
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier.noRippleClickable {
                            // Cancelling from the icon sends the same event as onDismissRequest,
                            // so the handler sees one cancel path no matter how the user closes
                            // the dialog.
                            function?.invoke(PersonalInfoPageEvents.OnEditMobileDialogCancelCLicked)
                        },
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(dimens.triple)
                )

                Text(
                    text = if (state?.isLoginWithMobileSelected == true) stringResource(R.string.edit_my_mobile) else stringResource(
                        R.string.edit_my_email
                    ),
                    modifier = Modifier.padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.white,
                        fontSize = dimens.titleLargeTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleMediumLineHeight,
                    )
                )

                Spacer(
                    modifier = Modifier
                        .height(dimens.spacerSeven)
                )



                // In both layouts, typed text is reported as OnMobileNumberChanged, so the handler
                // has to check isLoginWithMobileSelected to know whether the text is a number or
                // an email. In value, the elvis applies only to the else branch: the mobile branch
                // reads state.mobileNumber through a smart cast, since the flag can only be true
                // when state is non-null, while email falls back to "" when state or email is
                // null. The mobile layout uses a Text keyboard rather than a numeric one, and both
                // layouts finish with Done.
                MobileNumberFieldWithEmail(
                    modifier = Modifier.width(width = dimens.editTextWidth),
                    onValueChanged = { function?.invoke(PersonalInfoPageEvents.OnMobileNumberChanged(it)) },
                    onPhoneCodeChanged = { function?.invoke(PersonalInfoPageEvents.OnPhoneCodeChanged(it)) },
                    placeholder = if (state?.isLoginWithMobileSelected == true) "0000000" else stringResource(
                        R.string.str_register_form_email
                    ),
                    focusedPlaceholder = if (state?.isLoginWithMobileSelected == true) stringResource(
                        R.string.str_email_mobile_number
                    ) else stringResource(
                        R.string.str_register_form_email
                    ),
                    showCountryCode = state?.isLoginWithMobileSelected == true,
                    value = if (state?.isLoginWithMobileSelected == true) state.mobileNumber else state?.email ?: "",
                    phoneCode = state?.phoneCode ?: "",
                    countries = state?.countryList ?: emptyList(),
                    keyboardOptions = if (state?.isLoginWithMobileSelected == true)
                        KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done
                        ) else KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Done
                    ),
                    errorMessage = if (state?.isLoginWithMobileSelected == true) state.editMobileNumberError?.let {
                        // The error fields hold string resource ids and are resolved only when
                        // non-null, so a null id shows no error message. The mobile layout reads
                        // editMobileNumberError and the email layout reads editEmailError.
                        stringResource(
                            it
                        )
                    } else state?.editEmailError?.let { stringResource(it) },

                )

                Spacer(
                    modifier = Modifier
                        .height(dimens.five)
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Save always sends OnMobileSaveClicked, whichever layout is showing, and the
                    // spinner follows isEditMobileNumberLoading for both. The button itself is
                    // never disabled here, so any guard against repeated taps has to come from
                    // ButtonWithLoading or the handler.
                    ButtonWithLoading(
                        isLoading = state?.isEditMobileNumberLoading == true,
                        text = stringResource(R.string.str_save),
                        onClick = {
                            function?.invoke(PersonalInfoPageEvents.OnMobileSaveClicked)
                        }
                    )
                }
            }
        }
    }

}

@CombinePreviews
@Composable
private fun EditMobileNumberDialogPreview() {
    // Called with every default, so the preview shows the null-state layout with no handler
    // attached, and taps on the cross icon or Save do nothing.
    EditMobileNumberDialog(
    )
}
