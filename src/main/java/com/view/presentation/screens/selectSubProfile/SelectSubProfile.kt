/*
 * Renders the profile picker screen from a SelectSubProfileState and reports every user action to
 * onEvent as a SelectSubProfileEvents value, so all changes arrive through new state. Effects
 * react to that state: a one-time status bar and orientation setup, navigation to the create/edit
 * route when selectedProfileStr is set, and navigation to the main graph when any of three flags
 * becomes true. The body shows either a spinner or the title, profile grid and edit/done button,
 * with popups layered on top by their own flags. With a null controller or onEvent, navigation and
 * events are silently skipped.
 */
package com.view.presentation.screens.selectSubProfile

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.selectSubProfile.components.AddProfileItem
import com.view.presentation.screens.selectSubProfile.components.ProfileItem
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.LogoutConfirmationPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
SelectSubProfile Screen
 **/

@Composable
fun SelectSubProfile(
    controller: NavHostController? = null,
    state: SelectSubProfileState? = null,
    onEvent: ((SelectSubProfileEvents) -> Unit)? = null,
) {

    val dimen = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val context = LocalContext.current

    // Fixed grid width; with one or two columns inside it, tile size depends on this value and
    // dimen.double spacing.
    val itemWidth = remember{ 264.dp }

    // A null state counts as edit mode off, so the title falls back to the "who watching" text.
    val title = remember(state?.isEditModeOn) {
        if(state?.isEditModeOn == true) R.string.subProfile_manage_profile else R.string.subProfile_who_watching
    }
    val buttonText = remember(state?.isEditModeOn) {
        if(state?.isEditModeOn == true) R.string.subProfile_done else R.string.subProfile_edit
    }

    // The handler is always enabled, so system back never leaves this screen; outside edit mode
    // the press does nothing, and in edit mode it sends the same event as the edit/done button.
    val onEditModeOnAndClickedBackButton = {
        if(state?.isEditModeOn == true) {
            onEvent?.invoke(SelectSubProfileEvents.OnEditButtonCLicked)
        }
    }
    BackHandler(
        enabled = true,
        onBack = onEditModeOnAndClickedBackButton
    )

    // Keyed on Unit, so this runs once when the screen enters composition and is skipped if the
    // context is not an Activity; tablets get an unspecified orientation, other devices are locked
    // to portrait.
    LaunchedEffect(key1 = Unit, block = {
        if(context is Activity) {
            UtilMethods.hideShowAppBarStatusBar(context, true)
            if(UtilMethods.isTablet()) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    })

    // Fires whenever selectedProfileStr changes to non-null. An empty string navigates with
    // withArgs(false, false, "default"), while "abc" gives withArgs(true, false, "abc").
    // AfterProfileClicked follows so the state can reset; the same value arriving twice in a row
    // does not retrigger this effect.
    LaunchedEffect(key1 = state?.selectedProfileStr, block = {
        state?.selectedProfileStr?.let {
            controller?.navigate(
                Route.CreateSubProfile().withArgs(it.isNotEmpty(), false, it.ifEmpty { "default" }))
            onEvent?.invoke(SelectSubProfileEvents.AfterProfileClicked)
        }
    })

    // Re-runs when any of the three flags changes, and navigates if at least one is true. popUpTo
    // on the same route with inclusive removes any existing main-graph entry, so the back stack is
    // left with only the fresh one.
    LaunchedEffect(key1 = state?.isClickedOnInvalidDialog, state?.hasProfileSelectedSuccessfully, state?.hasSuccessfullyLogout, block = {
        if(state?.isClickedOnInvalidDialog == true || state?.hasProfileSelectedSuccessfully == true || state?.hasSuccessfullyLogout == true) {
            controller?.navigate(Route.NavigationStartFromMain.route) {
                popUpTo(Route.NavigationStartFromMain.route) { inclusive = true }
            }
        }
    })

    /** UI */

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Only the content is replaced while loading; the popups below sit outside this branch and
        // can still show over the spinner.
        if(state?.isPageLoading == true) {
            CircularProgressBar(modifier = Modifier.fillMaxSize())
        } else {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                TopBarWithBackAndSearchButton(showBackButton = false, showSearchButton = false)
                Spacer(modifier = Modifier.height(dimen.six))
                Text(
                    text = stringResource(id = title),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.additionalTextColor,
                        fontSize = dimen.titleMediumTextSize
                    )
                )
                Spacer(modifier = Modifier.height(dimen.six))
                // The grid is skipped entirely when userModel or its profiles are null. One
                // profile gives one column; any other count, including zero, gives two, so five
                // profiles fill three rows.
                state?.userModel?.profiles?.let { profileList ->
                    val gridCell = remember(profileList.size){ if(profileList.size == 1) 1 else 2 }
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(gridCell),
                        modifier = Modifier.width(itemWidth),
                        horizontalArrangement = Arrangement.spacedBy(dimen.double),
                        verticalArrangement = Arrangement.spacedBy(dimen.double)
                    ) {
                        // Every item shares the null content type.
                        items(count = profileList.size, contentType = { null }) { index ->
                            val profile = profileList[index]
                            // An entry with id "ADD" becomes the add tile, and tapping it sends
                            // OnProfileClicked whatever the edit mode.
                            if(profile.id == "ADD") {
                                AddProfileItem(
                                    selected = state.isEditModeOn,
                                    model = profile,
                                    onClick = { onEvent?.invoke(SelectSubProfileEvents.OnProfileClicked(profile)) })
                            } else {
                                // In edit mode a tap on the tile means edit, outside it means
                                // select; onEditClick always means edit.
                                ProfileItem(
                                    isSelected = state.isEditModeOn,
                                    model = profile,
                                    onClick = { if(state.isEditModeOn) { onEvent?.invoke(SelectSubProfileEvents.OnProfileEditButtonClicked(profile)) } else { onEvent?.invoke(SelectSubProfileEvents.OnProfileClicked(profile)) } },
                                    onEditClick = { onEvent?.invoke(SelectSubProfileEvents.OnProfileEditButtonClicked(profile)) }
                                )
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(dimen.six))
                // Sends the same event as back in edit mode; the label flips between done and edit
                // with isEditModeOn.
                ButtonWithLoading(text = stringResource(id = buttonText),
                    onClick = { onEvent?.invoke(SelectSubProfileEvents.OnEditButtonCLicked)}
                )
            }
        }

        /** Popups */
        // Invalid
        if(state?.showInvalidTokenDialog == true) {
            // All three callbacks send the same event, so every way of closing the popup is
            // handled alike.
            InvalidTokenPopup(
                stringResource(id = R.string.error_invalid_token),
                false,
                { onEvent?.invoke(SelectSubProfileEvents.OnInvalidDialogCLicked) },
                { onEvent?.invoke(SelectSubProfileEvents.OnInvalidDialogCLicked) },
                { onEvent?.invoke(SelectSubProfileEvents.OnInvalidDialogCLicked) },
            )
        }
        if(state?.showInvalidProfileTokenDialog == true) {
            InvalidTokenPopup(
                stringResource(id = R.string.error_invalid_profile_token),
                false,
                { onEvent?.invoke(SelectSubProfileEvents.OnInvalidProfileDialogCLicked) },
                { onEvent?.invoke(SelectSubProfileEvents.OnInvalidProfileDialogCLicked) },
                { onEvent?.invoke(SelectSubProfileEvents.OnInvalidProfileDialogCLicked) },
            )
        }
        // Logout
        if(state?.showLogoutDialog == true) {
            // Only the second callback confirms logout; the other three all count as dismissal.
            LogoutConfirmationPopup(
                { onEvent?.invoke(SelectSubProfileEvents.OnLogoutDialogDismissClicked) },
                { onEvent?.invoke(SelectSubProfileEvents.OnLogoutDialogYesClicked) },
                { onEvent?.invoke(SelectSubProfileEvents.OnLogoutDialogDismissClicked) },
                { onEvent?.invoke(SelectSubProfileEvents.OnLogoutDialogDismissClicked) },
            )
        }
        // Progress
        if(state?.showProgressDialog == true) {
            ProgressDialog()
        }
    }

}

@CombinePreviews
@Composable
private fun SelectSubProfilePreview() {
    // Controller and onEvent are null here, so the preview renders with navigation and clicks
    // doing nothing.
    SelectSubProfile(state = SelectSubProfileState(isPageLoading = false))
}
