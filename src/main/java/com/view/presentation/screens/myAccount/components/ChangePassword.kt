/*
 * Draws a change-password form whose field values, errors, loading flag and dialogs all come from
 * a caller-supplied ChangePasswordPageState, and whose every user action is sent back through
 * onEvent as a ChangePasswordPageEvents value. The screen never changes the state itself, so
 * typing only shows up once the owner of the state applies the change events and passes in a new
 * state. A successful auth result opens a locally held success popup, which closes the screen
 * through the passed-in controller. An invalid-token flag opens a dialog whose confirmation leads
 * to navigation on the root controller back to the start route.
 */
package com.view.presentation.screens.myAccount.components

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.myAccount.ChangePasswordPageEvents
import com.view.presentation.screens.myAccount.ChangePasswordPageState
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.AuthSuccessPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CustomInputField
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * All parameters default to null and every use goes through a safe call or an elvis default, so
 * the screen renders with empty fields and does nothing on input when called bare, as the preview
 * does.
 */
@Composable
fun ChangePassword(
    controller: NavHostController? = null,
    state: ChangePasswordPageState? = null,
    onEvent: ((ChangePasswordPageEvents) -> Unit)? = null,
) {
    val customDimens = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val mainNavController = LocalRootNavController.current

    // Kept in remember, not in the state, so it survives recomposition but not recreation of the
    // activity, and only the popup callbacks below set it back to false.
    var showSuccessPopup by remember { mutableStateOf(false) }

    // Keyed on authResult, so this runs on first composition and again only when authResult
    // becomes a different value; a non-successful or null result leaves the popup flag untouched.
    LaunchedEffect(state?.authResult) {
        if (state?.authResult?.successful == true) {
            showSuccessPopup = true
        }
    }
    // The dialog itself only reports clicks; navigation waits until the state comes back with
    // isClickedOnInvalidDialog true, and it runs again only if that value changes.
    LaunchedEffect(state?.isClickedOnInvalidDialog) {
        if (state?.isClickedOnInvalidDialog == true) {
            // Navigate to the start route, popping its previous entry inclusively
            mainNavController?.navigate(Route.NavigationStartFromMain.route) {
                // With inclusive set, the existing start-route entry and everything above it are
                // removed before the new one is pushed, so there is a single copy of that
                // destination on the stack, provided it was on the stack.
                popUpTo(Route.NavigationStartFromMain.route) { inclusive = true }
            }
        }
    }

    // A Box is used so the popups drawn after the Column sit on top of the form instead of below
    // it.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,

        ) {


        // Vertical scrolling keeps the lower fields and the button reachable when the screen or
        // the space left by the keyboard is short.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                stringResource(R.string.my_account_change_password),
                modifier = Modifier.width(customDimens.credentialPageHeaderWidth),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = customColors.additionalTextColor,
                    fontSize = customDimens.headerSmallTextSize,
                    letterSpacing = customDimens.textSmallLetterSpacing,
                    lineHeight = customDimens.titleLargeLineHeight,
                    textAlign = TextAlign.Center
                ),

                )

            Spacer(modifier = Modifier.height(customDimens.twelve))

            // The error values are resource ids turned into text with stringResource; a null id
            // shows no error for that field.
            CustomInputField(
                modifier = Modifier.width(customDimens.editTextWidth),
                value = state?.currentPassword ?: "",
                onValueChange = { value ->
                    onEvent?.invoke(
                        ChangePasswordPageEvents.OnCurrentPasswordChanged(
                            value
                        )
                    )
                },
                label = stringResource(R.string.my_account_current_password),
                errorMessage = state?.currentPasswordError?.let { stringResource(it) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Next
                ),
                visualTransformation = PasswordVisualTransformation()
            )
            Spacer(modifier = Modifier.height(customDimens.spacerTriple))

            CustomInputField(
                modifier = Modifier.width(customDimens.editTextWidth),
                value = state?.password ?: "",
                onValueChange = { value ->
                    onEvent?.invoke(
                        ChangePasswordPageEvents.OnPasswordChanged(
                            value
                        )
                    )
                },
                label = stringResource(R.string.my_account_new_password),
                errorMessage = state?.passwordError?.let { stringResource(it) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Next
                ),
                visualTransformation = PasswordVisualTransformation()
            )

            Spacer(modifier = Modifier.height(customDimens.spacerTriple))

            // Unlike the two fields above, the last field uses ImeAction.Done, since no field
            // follows it.
            CustomInputField(
                modifier = Modifier.width(customDimens.editTextWidth),
                value = state?.confirmPassword ?: "",
                onValueChange = { value ->
                    onEvent?.invoke(
                        ChangePasswordPageEvents.OnConfirmPasswordChanged(
                            value
                        )
                    )
                },
                label = stringResource(R.string.my_account_confirm_new_password),
                errorMessage = state?.confirmPasswordError?.let { stringResource(it) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                visualTransformation = PasswordVisualTransformation()
            )

            Spacer(modifier = Modifier.height(customDimens.five))

            // Submitting sends no values, so whoever handles OnSubmitClicked has to rely on the
            // passwords the change events have already put in the state.
            ButtonWithLoading(
                isLoading = state?.isLoading ?: false,
                text = stringResource(R.string.my_account_reset),
                onClick = {
                    onEvent?.invoke(ChangePasswordPageEvents.OnSubmitClicked)
                },
            )

        }

        // Invalid token popup
        if (state?.showInvalidTokenDialog == true) {
            // Confirm, dismiss and close all send the same event, so every way out of this dialog
            // ends in the same navigation.
            com.view.presentation.widgets.InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_token),
                onConfirm = { onEvent?.invoke(ChangePasswordPageEvents.OnInvalidDialogCLicked) },
                onDismiss = { onEvent?.invoke(ChangePasswordPageEvents.OnInvalidDialogCLicked) },
                onClose = { onEvent?.invoke(ChangePasswordPageEvents.OnInvalidDialogCLicked) }
            )
        }

        // Error popup
        state?.apiError?.let { error ->
            UtilMethods.logMethod("login1234_mmm", state.authResult?.errorMessage)
            // A message sent with the error wins; only when dynamicMessage is null is the resource
            // text for errorMessageId shown.
            val errorMessage = error.dynamicMessage
                ?: stringResource(
                    error.errorMessageId
                )
            // The popup stays up for as long as apiError is non-null; all three callbacks send
            // ResetAuthResult and leave it to the state owner to clear the error.
            AuthErrorPopup(
                text = errorMessage,
                onButtonClick = { onEvent?.invoke(ChangePasswordPageEvents.ResetAuthResult) },
                onDismiss = { onEvent?.invoke(ChangePasswordPageEvents.ResetAuthResult) },
                onCancel = { onEvent?.invoke(ChangePasswordPageEvents.ResetAuthResult) }
            )
        }

        // Success popup: close and go back
        if (showSuccessPopup) {
            // A success message from the state wins over the generic resource text.
            val msg = state?.successMessage ?: stringResource(R.string.my_account_update_successfully)
            // Each of the three callbacks hides the popup first, then pops this screen off the
            // local controller, then sends ResetAuthResult, so the flag is cleared even when
            // controller is null and popBackStack is skipped.
            AuthSuccessPopup(
                text = msg,
                onOk = {
                    showSuccessPopup = false
                    controller?.popBackStack()
                    onEvent?.invoke(ChangePasswordPageEvents.ResetAuthResult)
                },
                onDismiss = {
                    showSuccessPopup = false
                    controller?.popBackStack()
                    onEvent?.invoke(ChangePasswordPageEvents.ResetAuthResult)
                },
                onCancel = {
                    showSuccessPopup = false
                    controller?.popBackStack()
                    onEvent?.invoke(ChangePasswordPageEvents.ResetAuthResult)
                }
            )
        }
    }
}


/**
 * Called with no arguments, so the preview shows the empty form, no loading spinner and no popups.
 */
@Composable
@CombinePreviews
private fun ChangePasswordPreview() {
    ChangePassword()
}
