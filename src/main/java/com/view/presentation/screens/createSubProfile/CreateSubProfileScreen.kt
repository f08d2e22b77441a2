/*
 * Renders the screen for creating or editing a sub-profile from a state object and reports user
 * actions back through an event callback. It stacks the edit form, the optional character list and
 * several popups in one Box, and each popup's buttons send CreateSubProfileEvents. LaunchedEffect
 * blocks watch state flags and navigate when they turn true: to the main start route after a token
 * or logout outcome, and to sub-profile selection on exit. Errors are shown and then cleared by
 * sending reset events, so the state holder must drop those values for the popups and toasts to go
 * away.
 */
package com.view.presentation.screens.createSubProfile

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.createSubProfile.components.CharacterList
import com.view.presentation.screens.createSubProfile.components.ConfirmationPopup
import com.view.presentation.screens.createSubProfile.components.EditSubProfileScreen
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.LogoutConfirmationPopup
import com.view.presentation.widgets.ProgressDialog

/**
 * All three parameters are nullable with null defaults, so the preview can call this with no
 * arguments; every use goes through safe calls, and with a null state no flag is true and only the
 * edit screen renders.
 */
@Composable
fun CreateSubProfileScreen(
    controller: NavHostController? = null,
    state: CreateSubProfileState? = null,
    function: ((CreateSubProfileEvents) -> Unit)? = null
) {
    val context = LocalContext.current

    val showCharacterErrorToast = remember { mutableStateOf(false) }

    // Back presses are intercepted only while the avatar page is open or the screen was reached
    // from registration; otherwise the system back behaviour applies.
    val backEnabled = state?.isAvatarPageOpen == true || state?.fromRegistration == true

    // Keyed on state and function so the lambda reads the current flags; when both flags are true,
    // closing the avatar page takes precedence and OnBackPressed is not sent.
    val onBack: () -> Unit = remember(state, function) {
        {
            if (state?.isAvatarPageOpen == true) {
                function?.invoke(CreateSubProfileEvents.OnAvatarPageClosed)
            } else if (state?.fromRegistration == true) {
                function?.invoke(CreateSubProfileEvents.OnBackPressed)
            }
        }
    }

    BackHandler(enabled = backEnabled, onBack = onBack)

    val invalidDialogClicked = state?.isClickedOnInvalidDialog
    val logoutSuccessful = state?.hasSuccessfullyLogout
    // Re-runs when either flag changes and navigates to the main start route, popping everything
    // up to and including the login start route.
    LaunchedEffect(invalidDialogClicked, logoutSuccessful) {
        if (state?.isClickedOnInvalidDialog == true || state?.hasSuccessfullyLogout == true) {
            controller?.navigate(Route.NavigationStartFromMain.route) {
                popUpTo(Route.NavigationStartFromLogin.route) {
                    inclusive = true
                }
            }
        }
    }

    val characterError = state?.characterError
    LaunchedEffect(characterError) {
        if (state?.characterError != null) {
            showCharacterErrorToast.value = true
        }
    }

    val shouldExit = state?.shouldExitPage
    // Navigates to sub-profile selection with argument false, popping any existing selection entry
    // inclusively so the stack keeps a single copy of that route.
    LaunchedEffect(shouldExit) {
        if (state?.shouldExitPage == true) {
            controller?.navigate(
                route = Route.SelectSubProfile()
                    .withArgs(false)
            ) {
                popUpTo(Route.SelectSubProfile().route) {
                    inclusive = true
                }
            }
        }
    }

    // Box draws children in order, so the character list and every popup below are layered over
    // the edit screen.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        EditSubProfileScreen(controller, state, function)

        if (state?.isAvatarPageOpen == true) {
            CharacterList(state, function)
        }

        if (state?.showInvalidTokenDialog == true) {
            UtilMethods.logMethod("edit12366_", state.isEditModeOn)
            // The message depends on edit mode: true picks the profile-token error, false the
            // general token error.
            val s = if (state.isEditModeOn) {
                stringResource(R.string.error_invalid_profile_token)
            } else {
                stringResource(R.string.error_invalid_token)
            }
            // The click, dismiss and action callbacks all send OnInvalidDialogCLicked, so every
            // way of leaving the popup has the same effect.
            val onInvalidDialogClicked: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnInvalidDialogCLicked)
                }
            }
            val onInvalidDialogDismissed: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnInvalidDialogCLicked)
                }
            }
            val onInvalidDialogAction: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnInvalidDialogCLicked)
                }
            }

            InvalidTokenPopup(
                s,
                false,
                onInvalidDialogClicked,
                onInvalidDialogDismissed,
                onInvalidDialogAction
            )
        }

        val apiError = state?.apiError
        apiError?.let {
            // A message supplied by the error object wins; only when it is null is the string
            // resource for errorMessageId used.
            val dynamicMessage = it.dynamicMessage ?: stringResource(it.errorMessageId)
            // Dismiss, retry and close all reset the error, and for the maximum-profile-count
            // error they also send ShouldExitScreen. The lambda captures this apiError via `it`.
            val onAuthErrorDismiss: () -> Unit = remember(state, function) {
                {
                    function?.invoke(CreateSubProfileEvents.ResetAuthResult)
                    if (it.errorMessageId == R.string.error_max_profile_count_reached) {
                        function?.invoke(CreateSubProfileEvents.ShouldExitScreen)
                    }
                }
            }
            val onAuthErrorRetry: () -> Unit = remember(state, function) {
                {
                    function?.invoke(CreateSubProfileEvents.ResetAuthResult)
                    if (it.errorMessageId == R.string.error_max_profile_count_reached) {
                        function?.invoke(CreateSubProfileEvents.ShouldExitScreen)
                    }
                }
            }
            val onAuthErrorClose: () -> Unit = remember(state, function) {
                {
                    function?.invoke(CreateSubProfileEvents.ResetAuthResult)
                    if (it.errorMessageId == R.string.error_max_profile_count_reached) {
                        function?.invoke(CreateSubProfileEvents.ShouldExitScreen)
                    }
                }
            }

            AuthErrorPopup(
                text = dynamicMessage,
                onDismiss = onAuthErrorDismiss,
                onButtonClick = onAuthErrorRetry,
                onCancel = onAuthErrorClose
            )
        }

        // This runs in composition, so the toast appears on every composition while characterError
        // is non-null. ResetCharacterError is sent right after so the state holder can clear it
        // and stop repeats.
        characterError?.let {
            Toast.makeText(
                context, context.getString(
                    characterError
                ), Toast.LENGTH_LONG
            ).show()
            function?.invoke(CreateSubProfileEvents.ResetCharacterError)
        }

        // Only onYes sends true. Cancel, dismiss and no all count as declining the delete.
        if (state?.showDeleteProfileConfirmationDialog == true) {
            val onDeleteCancel: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnConfirmationOnDeleteProfile(false))
                }
            }
            val onDeleteConfirm: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnConfirmationOnDeleteProfile(true))
                }
            }
            val onDeleteDismiss: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnConfirmationOnDeleteProfile(false))
                }
            }
            val onDeleteClose: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnConfirmationOnDeleteProfile(false))
                }
            }

            ConfirmationPopup(
                onCancel = onDeleteCancel,
                onYes = onDeleteConfirm,
                onDismiss = onDeleteDismiss,
                onNo = onDeleteClose
            )
        }

        if (state?.showLogoutDialog == true) {
            // Only the yes button sends OnLogoutDialogYesClicked; dismiss, no and close all send
            // OnLogoutDialogDismissClicked.
            val onLogoutDismiss: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnLogoutDialogDismissClicked)
                }
            }
            val onLogoutConfirm: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnLogoutDialogYesClicked)
                }
            }
            val onLogoutDismissAlt: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnLogoutDialogDismissClicked)
                }
            }
            val onLogoutClose: () -> Unit = remember(function) {
                {
                    function?.invoke(CreateSubProfileEvents.OnLogoutDialogDismissClicked)
                }
            }

            LogoutConfirmationPopup(
                onDismiss = onLogoutDismiss,
                onYesClick = onLogoutConfirm,
                onNoClick = onLogoutDismissAlt,
                onCloseClick = onLogoutClose
            )
        }

        // Declared last, so the progress dialog is drawn above the other content.
        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }
    }
}

/**
 * With every argument left at null, the preview shows only EditSubProfileScreen with null inputs,
 * and no popup or navigation runs.
 */
@CombinePreviews
@Composable
private fun CreateSubProfileScreenPreview() {
    CreateSubProfileScreen()
}
