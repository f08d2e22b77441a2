/*
 * Renders the profile page: a top bar, a title, a scrolling column with the sub-profile header,
 * menu entries built from state, a sign-out button and two logos, all inside a BottomSheetScaffold
 * whose sheet opens when the header is tapped. Data comes in only as ProfilePageState, and user
 * actions go out as ProfilePageEvents through the function callback; the screen reads that state
 * but never changes it. When the state reports a confirmed invalid-token dialog, a selected
 * profile or a logout, an effect destroys the audio player and restarts the root navigation graph.
 * Menu routes go through controller, while app-wide destinations use the root controller taken
 * from composition locals.
 */
package com.view.presentation.screens.profile

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.view.R
import com.pelmebex.api.utils.CommonBackgroundViewForBottomSheet
import com.pelmebex.api.utils.getBottomSheetMaxWidth
import com.view.presentation.navigation.Route
import com.view.presentation.screens.profile.components.BottomSheetView
import com.view.presentation.screens.profile.components.MenuView
import com.view.presentation.screens.profile.components.SubProfileView
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.AppTheme
import com.view.ui.theme.LocalAudioPlayerViewModel
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

import kotlinx.coroutines.launch

/**
 * Every parameter is nullable with a default, so the preview can call this with only a lambda.
 * With a null state, no menu entries are drawn, no dialog opens and the navigation effect never
 * fires.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    controller: NavHostController? = null,
    state: ProfilePageState? = null,
    function: ((ProfilePageEvents) -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val context = LocalContext.current
    // The root controller and player view model come from composition locals and may be null, so
    // every use goes through a safe call.
    val mainNavController = LocalRootNavController.current
    val audioPlayerViewModel = LocalAudioPlayerViewModel.current
    // skipHiddenState = false is needed because the back handler calls hide(), which requires a
    // hidden state to be allowed. The peek height of 0 set below keeps the sheet out of view until
    // expand() is called.
    val bottomSheetScaffoldState =
        rememberBottomSheetScaffoldState(
            bottomSheetState = rememberStandardBottomSheetState(skipHiddenState = false)
        )
    val coroutineScope = rememberCoroutineScope()

    // Back is intercepted only while the sheet is fully expanded, and then it just hides the
    // sheet. In any other sheet state, back falls through to normal navigation.
    BackHandler(enabled = (bottomSheetScaffoldState.bottomSheetState.currentValue == SheetValue.Expanded)) {
        // hide() is a suspending animation, so it runs in the remembered scope rather than in the
        // handler.
        coroutineScope.launch {
            bottomSheetScaffoldState.bottomSheetState.hide()
        }
    }

    // The effect restarts whenever any of the three flags changes, and it acts if any one of them
    // is true. For example, a successful logout sets hasLogoutSuccessfully to true, so the player
    // is destroyed and the app navigates.
    LaunchedEffect(state?.isClickedOnInvalidDialog, state?.hasProfileSelectedSuccessfully,state?.hasLogoutSuccessfully) {
        if ((state?.isClickedOnInvalidDialog == true) || (state?.hasProfileSelectedSuccessfully == true) || (state?.hasLogoutSuccessfully == true)
        ) {
            audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
            // popUpTo with inclusive removes the existing NavigationStartFromMain entry and
            // everything above it, so the app restarts from a fresh copy with no old screens
            // behind it.
            mainNavController?.navigate(Route.NavigationStartFromMain.route) { popUpTo(Route.NavigationStartFromMain.route) { inclusive = true } }
        }
    }

    BottomSheetScaffold(
        sheetContent = {
            BottomSheetView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spacerFour)
                    .padding(bottom = dimens.spacerFour),
                controller,
                state,
                function
            )
        },
        scaffoldState = bottomSheetScaffoldState,
        sheetPeekHeight = 0.dp,
        sheetMaxWidth = getBottomSheetMaxWidth(),
        sheetShape = RoundedCornerShape(
            topStart = dimens.double, topEnd = dimens.double
        ),
        sheetContainerColor = color.bottomSheetBackgroundColor
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // An empty title with only the search button visible: this screen has no back
                // arrow.
                TopBarWithBackAndSearchButton(
                    controller = controller,
                    showBackButton = false,
                    showSearchButton = true,
                    title = ""
                )
                Spacer(modifier = Modifier.height(dimens.spacerFour))
                Text(
                    text = stringResource(id = R.string.str_my_profile),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor, fontSize = dimens.titleMediumTextSize
                    )
                )
                Spacer(modifier = Modifier.height(dimens.four))
                // The inner column scrolls on its own, so the top bar and title stay fixed while
                // the profile content scrolls.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(vertical = dimens.spacerFour)
                        .padding(horizontal = dimens.spacerSeven),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Tapping the sub-profile header opens the sheet. expand() suspends, so it is
                    // launched in the shared scope.
                    SubProfileView(state = state, onClick = {
                        coroutineScope.launch {
                            bottomSheetScaffoldState.bottomSheetState.expand()
                        }
                    })
                    HorizontalDivider(
                        modifier = Modifier.padding(top = dimens.four, bottom = dimens.spacerFour),
                        color = color.commonDividerColor
                    )
                    // Entries appear in list order. A null or empty list draws none, leaving the
                    // two dividers next to each other.
                    state?.profileMenuList?.forEach { model ->
                        MenuView(modifier = Modifier.fillMaxWidth(),
                            icon = model.iconID,
                            title = model.nameID,
                            onClick = {
                                if (model.iconID == R.drawable.ic_device_management) {
                                    UtilMethods.logMethod("click121_","iff")
                                    mainNavController?.navigate(Route.DeviceManagementScreen().withArgs(
                                        state?.mainUserModel?.token ?: "",null,isFromSideMenu = true))
                                } else {
                                    controller?.navigate(model.route)
                                }
                            })
                    }
                    HorizontalDivider(
                        modifier = Modifier.padding(
                            top = dimens.spacerFour, bottom = dimens.four
                        ),
                        color = color.commonDividerColor
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Signing out only sends an event. The navigation happens later, in the
                        // effect above, once the state sets hasLogoutSuccessfully.
                        ButtonWithLoading(
                            text = stringResource(id = R.string.profile_sign_me_out),
                            onClick = {
                                function?.invoke(ProfilePageEvents.OnLogoutClicked)
                            })

                        // weight(1f) gives this row all the width left after the button, so the
                        // two logos are centred in that space.
                        Row(
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.more_page_logo_ministry),
                                contentDescription = "",
                                modifier = Modifier.size(dimens.nine)
                            )
                            Spacer(modifier = Modifier.width(dimens.spacerDouble))
                            Image(
                                painter = painterResource(id = R.drawable.more_page_logo),
                                contentDescription = "",
                                modifier = Modifier.size(dimens.twelve)
                            )
                        }
                    }
                }
            }
        }
        // Gets the same scope and scaffold state as the page, so it acts on the same sheet.
        CommonBackgroundViewForBottomSheet(
            coroutineScope = coroutineScope,
            scaffoldState = bottomSheetScaffoldState
        )
        // The progress overlay is shown for as long as the flag stays true.
        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }
        // Dismiss, confirm and close all send the same event, so every way of leaving the dialog
        // has the same result.
        if (state?.showInvalidTokenDialog == true) {
            InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_token),
                onDismiss = {
                    function?.invoke(ProfilePageEvents.OnInvalidDialogCLicked)
                },
                onConfirm = {
                    function?.invoke(ProfilePageEvents.OnInvalidDialogCLicked)
                },
                onClose = {
                    function?.invoke(ProfilePageEvents.OnInvalidDialogCLicked)
                }
            )
        }
        // Unlike the dialog above, each callback here sends the event and also goes straight to
        // sub-profile selection on the root controller. The route is built by joining the login
        // graph route and the SelectSubProfile arguments with "/".
        if (state?.showInvalidProfileTokenDialog == true) {
            InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_profile_token),
                onDismiss = {
                    function?.invoke(ProfilePageEvents.OnInvalidProfileDialogCLicked)
                    mainNavController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                },
                onConfirm = {
                    function?.invoke(ProfilePageEvents.OnInvalidProfileDialogCLicked)
                    mainNavController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                },
                onClose = {
                    function?.invoke(ProfilePageEvents.OnInvalidProfileDialogCLicked)
                    mainNavController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                }
            )
        }
    }
}


/**
 * Renders the screen for design previews inside the app theme.
 */
@CombinePreviews
@Composable
private fun ProfileScreenPreview() {
    AppTheme {
        // The trailing lambda binds to function, the last parameter. controller and state stay
        // null, so the preview shows only the static parts: top bar, title, header, dividers,
        // button and logos.
        ProfileScreen {}
    }
}
