/*
 * Renders the delete-account page from a DeleteAccountPageState and reports each user action
 * upward as a DeleteAccountPageEvents value through onEvent, keeping no state of its own. Two
 * LaunchedEffects watch state fields and navigate: a successful authResult resets the root graph
 * to the start-from-main route, and acknowledging the invalid-token dialog resets the local graph
 * to home. The body shows a title, then a password form or a Google button chosen by substrings of
 * the username, and overlays up to three popups (confirmation, API error, invalid token), each
 * driven by its own state field.
 */
package com.view.presentation.screens.deleteAccount

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.deleteAccount.components.ConfirmationPopup
import com.view.presentation.screens.loginParent.components.LoginOptionButtonView
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Every parameter is nullable so the screen can be drawn without a view model; with state null the
 * password form, Google button and all popups stay hidden and only the top bar and title appear.
 */
@Composable
fun DeleteAccountScreen(
    controller: NavHostController? = null,
    state: DeleteAccountPageState? = null,
    onEvent: ((DeleteAccountPageEvents) -> Unit)? = null
) {
    val customDimens = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val mainNavController = LocalRootNavController.current
    val context = LocalContext.current
    // Keyed on authResult, so this reruns only when a result unequal to the previous one arrives.
    // It navigates the root controller, not the screen's own, and popUpTo with inclusive removes
    // any existing start-from-main entry before the new one is pushed.
    LaunchedEffect(state?.authResult) {
        if (state?.authResult?.successful == true) {
            mainNavController?.navigate(Route.NavigationStartFromMain.route) {
                this.popUpTo(Route.NavigationStartFromMain.route) {
                    inclusive = true
                }
            }
        }

    }
    // Keyed on the flag, so it fires when it turns true. It uses the screen's own controller and
    // clears back to and including home before pushing home again.
    LaunchedEffect(state?.isClickedOnInvalidDialog) {
        if (state?.isClickedOnInvalidDialog == true) {
            controller?.navigate(Route.HomeScreen.route) {
                this.popUpTo(Route.HomeScreen.route) {
                    inclusive = true
                }
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Back pops the screen's own controller, and the title is left empty because the page
            // title is drawn below the bar.
            TopBarWithBackAndSearchButton(
                controller = controller, showBackButton = true,
                onBackClick = {
                    controller?.popBackStack()
                },
                title = "",
            )

            Spacer(modifier = Modifier.height(customDimens.four))
            Text(
                text = stringResource(R.string.str_delete_my_account), style = MaterialTheme.typography.bodySmall.copy(
                    color = customColors.additionalTextColor,
                    fontSize = customDimens.titleMediumTextSize,
                    fontWeight = FontWeight.W900
                )
            )
            // The username alone decides which control appears. For "user_gplus_1" the password
            // branch fails on "gplus" and the Google branch matches. For "fb_123" neither branch
            // matches, so no control is shown. A null username also shows neither.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Accounts not created through Facebook or Google confirm with their password
                if (state?.userMainModel?.username?.contains("fb") == false && state.userMainModel?.username?.contains(
                        "gplus"
                    ) == false
                ) {
                    // Falls back to an empty string so the field always receives a non-null value.
                    val currentPassword = state?.password ?: ""
                    // passwordError holds a string resource id, resolved only when set. A null id
                    // means the field shows no error text.
                    val passError = state?.passwordError?.let { stringResource(it) }
                    CustomInputField(
                        modifier = Modifier.width(customDimens.editTextWidth),
                        onValueChange = {
                            onEvent?.invoke(DeleteAccountPageEvents.OnPasswordChanged(it))
                        },
                        label = stringResource(R.string.my_account_current_password),
                        value = currentPassword,
                        errorMessage = passError,
                        isPassword = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done,
                        ),
                        visualTransformation = PasswordVisualTransformation()
                    )
                    Spacer(modifier = Modifier.height(customDimens.spacerThirtySix))
                    // The spinner shows only while isLoading is exactly true, so a missing state
                    // counts as not loading.
                    ButtonWithLoading(
                        isLoading = state?.isLoading == true,
                        text = stringResource(R.string.str_submit),
                        onClick = {
                            onEvent?.invoke(DeleteAccountPageEvents.OnSubmitClicked)
                        }
                    )
                }
                // Google accounts re-authenticate with Google instead
                if (state?.userMainModel?.username?.contains("gplus") == true) {
                    Spacer(modifier = Modifier.height(customDimens.spacerDouble))
                    LoginOptionButtonView(
                        modifier = Modifier
                            .width(customDimens.editTextWidth)
                            .height(customDimens.five),
                        R.drawable.ic_google,
                        buttonText = stringResource(R.string.str_delete_using_gmail),
                        onClick = {
                            if (context is Activity) {
                                // The event carries the Activity itself. When the context is not
                                // an Activity, the click sends nothing.
                                onEvent?.invoke(
                                    DeleteAccountPageEvents.OnGoogleLoginClicked(
                                        context
                                    )
                                )
                            }

                        }
                    )
                }
            }
        }
        // Only Yes sends shouldDelete = true; the cross, No and a dismiss send false. The activity
        // is null when the context is not an Activity.
        if (state?.showConfirmationDialog == true) {
            // The popup is drawn on every recomposition while showConfirmationDialog stays true.
            // This composable never hides it; only a state change through the sent events can.
            ConfirmationPopup(
                onClose = {
                    onEvent?.invoke(
                        DeleteAccountPageEvents.OnConfirmationOnDeleteProfile(
                            shouldDelete = false,
                            mContext = context as? Activity
                        )
                    )
                },
                onYes = {
                    onEvent?.invoke(
                        DeleteAccountPageEvents.OnConfirmationOnDeleteProfile(
                            shouldDelete = true,
                            mContext = context as? Activity
                        )
                    )
                },
                onNo = {
                    onEvent?.invoke(
                        DeleteAccountPageEvents.OnConfirmationOnDeleteProfile(
                            shouldDelete = false,
                            mContext = context as? Activity
                        )
                    )
                },
                onDismiss = {
                    onEvent?.invoke(
                        DeleteAccountPageEvents.OnConfirmationOnDeleteProfile(
                            shouldDelete = false,
                            mContext = context as? Activity
                        )
                    )
                },
            )
        }
        // Read once so the null check and the message lookup use the same value.
        val apiResult = state?.apiError
        if (apiResult != null) {
            // Logs authResult's errorMessage rather than the apiError shown below, so the logged
            // text can differ from the popup text.
            UtilMethods.logMethod("login1234_mmm", state?.authResult?.errorMessage)
            // A dynamicMessage is shown as is. The errorMessageId resource is looked up only when
            // dynamicMessage is null.
            val errorMessage = apiResult.dynamicMessage ?: stringResource(apiResult.errorMessageId)
            // The button, cancel and dismiss all send ResetAuthResult, so each way out of the
            // popup asks for the error to be cleared. The popup remains while apiError stays
            // non-null.
            AuthErrorPopup(
                text = errorMessage,
                onButtonClick = { onEvent?.invoke(DeleteAccountPageEvents.ResetAuthResult) },
                onCancel = { onEvent?.invoke(DeleteAccountPageEvents.ResetAuthResult) },
                onDismiss = {
                    onEvent?.invoke(DeleteAccountPageEvents.ResetAuthResult)
                },
            )
        }

        // All three exits send OnInvalidDialogCLicked. Once the resulting state sets
        // isClickedOnInvalidDialog, the effect above navigates home.
        if (state?.showInvalidTokenDialog == true) {
            InvalidTokenPopup(text = stringResource(R.string.error_invalid_token),
                onConfirm = {
                    onEvent?.invoke(DeleteAccountPageEvents.OnInvalidDialogCLicked)
                },
                onClose = {
                    onEvent?.invoke(DeleteAccountPageEvents.OnInvalidDialogCLicked)
                },
                onDismiss = {
                    onEvent?.invoke(DeleteAccountPageEvents.OnInvalidDialogCLicked)
                })
        }
    }


}

/**
 * Calls the screen with every argument at its default, so the preview shows only the top bar and
 * the title.
 */
@Composable
@CombinePreviews
private fun DeleteAccountScreenPreview() {

    DeleteAccountScreen()
}
