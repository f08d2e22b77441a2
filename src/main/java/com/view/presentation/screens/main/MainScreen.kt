/*
 * Hosts the main area of the app: an inner navigation controller drives MainNavGraph and the
 * bottom tabs, while the navController passed in is used for flows that leave this area, such as
 * login, logout, profile selection and device management. On each composition the current inner
 * route is mapped to a tab index and to full-screen and live flags. Effects keyed on page state
 * and on the shared AudioPlayerViewModel start playback, move to the next episode, or destroy the
 * player. Flags in MainPageState and in the activity view model's state decide which popups are
 * drawn over the Scaffold. Each popup stays only while its flag is set, and its callbacks report
 * back through onEvent or MainActivityEvents. Tab switches go through navigateToBottomMenu.
 */
package com.view.presentation.screens.main

import android.content.res.Configuration
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.pelmebex.audioplayer.presentation.player.AudioPlayerViewModel
import com.view.R
import com.view.presentation.navigation.MainNavGraph
import com.view.presentation.navigation.Route
import com.view.presentation.screens.main.components.AudioPlayer
import com.view.presentation.screens.mainActivity.MainActivityEvents
import com.view.presentation.screens.mainActivity.MainActivityViewModel
import com.view.presentation.screens.mainActivity.components.AppAnnouncementDialog
import com.view.presentation.screens.registerMobile.components.SuccessPopup
import com.view.presentation.screens.showDetail.components.AddToPlaylistDialog
import com.view.presentation.widgets.AuthErrorPopup
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotAllowedInCountryPopup
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.SubscriptionPopup
import com.view.presentation.widgets.bottomNavBar.BottomNavBar
import com.view.ui.theme.LocalAudioPlayerViewModel
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalMainPageEvent
import com.view.ui.theme.LocalMainPageState
import com.view.ui.theme.LocalRootNavController

/**
 * Every parameter defaults to null, and almost every use goes through a safe call, so the screen
 * composes even when some are not supplied. The popups, effects and tabs below are all driven from
 * pageState and the activity view model's page state.
 */
@Composable
fun MainScreen(
    navController: NavHostController? = null,
    pageState: MainPageState? = null,
    onEvent: ((MainScreenEvents) -> Unit)? = null,
    mainActivityViewModel: MainActivityViewModel? = null
) {
    val context = LocalContext.current

    val customDimensions = LocalCustomDimensions.current

    val configuration = LocalConfiguration.current

    // This controller is separate from the root navController and owns the back stack of
    // MainNavGraph. The bottom tabs and the subscription screen navigate on it, so switching tabs
    // never touches the root stack.
    val mainNavController = rememberNavController()

    // Keyed on the configuration object, so the orientation is read again after every
    // configuration change. This feeds the landscape effect below.
    val currentOrientation = remember(configuration) { configuration.orientation }

    // Null until the inner graph has a destination. A null route falls into the else branch of the
    // tab mapping, so the saved tab is kept.
    val navBackStackEntry by mainNavController.currentBackStackEntryAsState()
    val route = navBackStackEntry?.destination?.route

    // Saveable, so the selected tab survives configuration changes and restored instance state. It
    // starts at 0, which is the Home tab.
    var currentIndex = rememberSaveable { mutableIntStateOf(0) }

    val audioPlayerViewModel: AudioPlayerViewModel? = LocalAudioPlayerViewModel.current
    // Rebuilt whenever a new player state value arrives, taking that state's showBottomPlayer.
    // Without a player view model or state it stays false, so neither the mini player nor the live
    // background is drawn.
    val showBottomPlayer = remember(audioPlayerViewModel?.audioPlayerState?.value) {
        mutableStateOf(audioPlayerViewModel?.audioPlayerState?.value?.showBottomPlayer ?: false)
    }

    // True only while the player state carries a non-null errorMessage. Because it is keyed on the
    // message, a repeated identical message does not rebuild it.
    val showError = remember(audioPlayerViewModel?.audioPlayerState?.value?.errorMessage) {
        mutableStateOf(audioPlayerViewModel?.audioPlayerState?.value?.errorMessage != null)
    }

    // Runs once per distinct error message, so the same message in several successive states is
    // toasted only once. When the message turns null, showError is false and nothing is shown.
    LaunchedEffect(audioPlayerViewModel?.audioPlayerState?.value?.errorMessage) {
        if (showError.value) {
            audioPlayerViewModel?.audioPlayerState?.value?.errorMessage?.let { errorMessage ->
                Toast.makeText(
                    context,
                    errorMessage,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    // Keeps the last tab selected while a route outside the bottom bar is shown
    val lastSelectedIndex = rememberSaveable(currentIndex.intValue) {
        // Re-keyed on the current index, so after each tab change it holds that tab. For example,
        // on Radio (3), opening a route outside the bar hits the else branch, which writes 3 back.
        mutableIntStateOf(currentIndex.intValue)
    }

    // Enabled only while the announcement dialog is visible, so Back hides the dialog instead of
    // popping navigation.
    BackHandler(mainActivityViewModel?.pageState?.value?.showAppAnnouncementDialog == true) {
        mainActivityViewModel?.onEvent(MainActivityEvents.OnAnnouncementPopupVisibilityChange(false))
    }

    // Turning to landscape hides the announcement dialog. Turning back to portrait does not show
    // it again.
    LaunchedEffect(currentOrientation) {
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainActivityViewModel?.onEvent(
                MainActivityEvents.OnAnnouncementPopupVisibilityChange(
                    false
                )
            )
        }
    }

    // Plain remember, so the flag is reset if the screen leaves composition. The effect below only
    // ever sets it to true, and the auth error popup's callbacks set it back to false.
    var showErrorDialog = remember { mutableStateOf(false) }
    // Reruns when either the auth result or the TV login confirmation flag changes, opening the
    // error popup for a failed result. A successful or null result leaves the flag as it is.
    LaunchedEffect(
        key1 = pageState?.authResult,
        key2 = pageState?.showTVLoginSuccessConfirmationDialog,
    ) {
        if (pageState?.authResult?.successful == false) {
            showErrorDialog.value = true
        }
    }


    // Runs whenever hasLoggedOutUser changes and acts only when it is true. The root controller
    // then navigates to NavigationStartFromMain, and the inclusive popUpTo first removes any
    // existing entry of that route and everything above it.
    LaunchedEffect(
        key1 = mainActivityViewModel?.pageState?.value?.hasLoggedOutUser
    ) {
        mainActivityViewModel?.let {
            mainActivityViewModel.pageState?.value?.let {
                if (it.hasLoggedOutUser) {
                    navController?.navigate(route = Route.NavigationStartFromMain.route) {
                        popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }
                }
            }
        }
    }
    // Evaluated on every composition. It maps the five bar routes to tab indices: Home 0, Live 1,
    // Series 2, Radio 3, More 4.
    when (route) {
        Route.HomeScreen.route -> {
            currentIndex.intValue = 0
        }

        Route.LiveScreen().route -> {
            currentIndex.intValue = 1
        }

        Route.SeriesScreen.route -> {
            currentIndex.intValue = 2
        }

        Route.RadioScreen.route -> {
            currentIndex.intValue = 3
        }

        Route.MoreScreen.route -> {
            currentIndex.intValue = 4
        }

        else -> {
            // Any other route, including null, keeps the last bar tab highlighted.
            currentIndex.intValue = lastSelectedIndex.intValue
        }
    }
    // True for the full video, full downloaded video and show detail routes. It drives the
    // player-release effect below.
    val fullscreen =
        route == Route.FullVideoScreen().route || route == Route.FullDownloadedVideoScreen().route || route == Route.ShowDetailScreen().route

    // The audio player is released on full screen routes and when the profile token is invalid
    LaunchedEffect(fullscreen, pageState?.showInvalidProfileTokenDialog) {
        UtilMethods.logMethod("audioplayermain12345_", "stopAudioPlayer")
        // Reruns when either key changes, but sends DestroyPlayer only in full screen or while the
        // invalid profile token dialog is up. Leaving full screen does not restart playback.
        if (fullscreen || pageState?.showInvalidProfileTokenDialog == true) {
            audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
        }
    }

    // Rebuilt only when pageState.fullAudioModel changes, and each rebuild gets a fresh analytics
    // session UUID. Missing audio fields fall back to empty strings, and geoErrorMessage is set
    // only when pageState.hasGeoError is true.
    val fullAudioModel = remember(pageState?.fullAudioModel) {
        // Yields null when the page state has no fullAudioModel, and the playback effect below
        // then does nothing.
        pageState?.fullAudioModel?.let { fullAudioModel ->
            AudioModel(
                audioID = fullAudioModel.audio?.id ?: "",
                channelID = fullAudioModel.audio?.channelID ?: "",
                sessionID = MangoAnalyticsUtils.generateSessionUUID(),
                title = fullAudioModel.audio?.titleAr ?: "",
                imgUrl = fullAudioModel.audio?.getImageUrl() ?: "",
                mediaUrl = fullAudioModel.playbackUrl,
                subTitle = fullAudioModel.audio?.parent?.titleAr ?: "",
                geoErrorMessage = if (pageState.hasGeoError) context.getString(R.string.str_no_allow_in_your_country_live) else null,
                skipIntroTime = fullAudioModel.audio?.getModifiedSkipDuration(),
                nextEpisodeModel = fullAudioModel.audio?.nextVideoList?.firstOrNull(),
                fullAudioModel = fullAudioModel
            )
        }
    }

    // Starts playback only for a built model without a geo error. The geo-blocked case is left to
    // the country popup driven by hasGeoError. After selecting, it sends the raw
    // pageState.fullAudioModel back through OnSelectFullAudioModel.
    LaunchedEffect(fullAudioModel) {
        if (fullAudioModel != null && fullAudioModel.geoErrorMessage == null) {
            audioPlayerViewModel?.onEvent(
                AudioPlayerEvent.OnSongSelected(fullAudioModel)
            )
            onEvent?.invoke(MainScreenEvents.OnSelectFullAudioModel(pageState?.fullAudioModel))
        }
    }

    // Keyed on the whole player state value, so it reruns on every player update. It acts only
    // when hasAudioCompleted is true.
    LaunchedEffect(
        audioPlayerViewModel?.audioPlayerState?.value
    ) {
        UtilMethods.logMethod("hasAudioCompleted123_", audioPlayerViewModel?.audioPlayerState?.value?.hasAudioCompleted)
        if (audioPlayerViewModel?.audioPlayerState?.value?.hasAudioCompleted == true) {
            val nextVideo = pageState?.fullAudioModel?.audio?.nextVideoList?.firstOrNull()
            UtilMethods.logMethod("hasAudioCompleted123_fullAudioModel", nextVideo)
            // The next item comes from the AudioModel held by the player, whose nextEpisodeModel
            // was set to the first entry of nextVideoList when that model was built above.
            val nextEpisodeModel =
                audioPlayerViewModel.audioPlayerState.value.audioModel?.nextEpisodeModel
            UtilMethods.logMethod("hasAudioCompleted123_nextEpisodeModel", nextEpisodeModel)
            nextEpisodeModel?.let {
                UtilMethods.logMethod("hasAudioCompleted123_", it)
                // Only a VideoModel is passed on as OnAudioClicked. Any other type matches no
                // branch and is ignored, so playback stops after the current item.
                when (it) {
                    is VideoModel -> {
                        onEvent?.invoke(MainScreenEvents.OnAudioClicked(it))
                    }
                }
            }
        }
    }

    // The bottom bar is hidden on the live tab and on both full-screen video routes. Show detail
    // is full screen but still shows the bar.
    val isLiveScreen =
        route == Route.LiveScreen().route || route == Route.FullVideoScreen().route || route == Route.FullDownloadedVideoScreen().route
    // Makes the root controller, page state and event callback available to every screen inside
    // MainNavGraph without passing them down. Each provided value may be null.
    CompositionLocalProvider(
        LocalRootNavController provides navController,
        LocalMainPageState provides pageState,
        LocalMainPageEvent provides onEvent
    ) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                if (!isLiveScreen) {
                    // The profile tab goes through the inner controller only when pageState has a
                    // mainUserModel. Otherwise the root controller is sent to
                    // NavigationStartFromLogin, and all other tabs use the inner controller.
                    BottomNavBar(
                        currentIndex.intValue,
                        true,
                        onClick = { _, screen ->
                            if (screen.route == Route.MyProfileScreen.route) {
                                if (pageState?.mainUserModel != null) {
                                    navigateToBottomMenu(mainNavController, screen.route)
                                } else {
                                    navigateToBottomMenu(navController!!, Route.NavigationStartFromLogin.route)
                                }
                            } else {
                                navigateToBottomMenu(mainNavController, screen.route)
                            }
                        })
                }
            }

        ) {
            // Only the Scaffold's top and bottom insets are applied, so content sits between the
            // top edge and the bottom bar when the bar is shown.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
            ) {
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Drawn only while the mini player is visible on the Live tab (index 1). It is
                    // composed before the graph, so in this Box it lies behind the screens.
                    if (showBottomPlayer.value && currentIndex.intValue == 1) {
                        val mainModifier = Modifier.fillMaxSize()
                        Image(
                            painter = painterResource(R.drawable.live_radio_bg),
                            contentDescription = "",
                            modifier = mainModifier,
                            contentScale = ContentScale.Crop,
                        )
                    }
                    // While the mini player is shown, the graph gets a bottom padding of
                    // customDimensions.twelve, otherwise zero. The player itself is drawn over the
                    // bottom of the Box.
                    MainNavGraph(
                        modifier = Modifier.padding(
                            bottom = if (showBottomPlayer.value) customDimensions.twelve else customDimensions.zeroDP
                        ),
                        navController = mainNavController
                    )

                    // Opens the route a link or notification asked for, once the graph is up
                    LaunchedEffect(Unit) {
                        // Collects for as long as this Box stays in composition; the Unit key
                        // starts the collection only once. handleSubNavigation opens the pending
                        // route on the matching controller and resets it, which emits null.
                        mainActivityViewModel?.navigationRoute?.collect { destinationRoute ->
                            if (destinationRoute != null) {
                                // The emitted route is only checked for null and is not passed on.
                                // The call gets the activity view model, the event callback and
                                // both controllers.
                                handleSubNavigation(mainActivityViewModel, onEvent, navController, mainNavController)
                            }
                        }
                    }

                    // The player and the playlist dialog are composed only while the mini player
                    // is shown, so showPlaylistDialog has no effect when it is hidden.
                    if (showBottomPlayer.value) {
                        // The boolean argument is true only when fullAudioModelForPlaylist has a
                        // non-empty playlistList. The player's event handler is a bound reference
                        // to the view model's onEvent, or null when there is no view model.
                        AudioPlayer(
                            Modifier.align(Alignment.BottomCenter),
                            navController,
                            audioPlayerViewModel?.audioPlayerState?.value,
                            !pageState?.fullAudioModelForPlaylist?.audio?.playlistList.isNullOrEmpty(),
                            { audioModel ->
                                onEvent?.invoke(MainScreenEvents.OnPlaylistClicked(audioModel))
                            },
                            audioPlayerViewModel?.let { it::onEvent }
                        )

                        if (pageState?.showPlaylistDialog == true) {
                            // Both toggling a playlist and creating one act on
                            // pageState.selectedAudioModel. Both close callbacks send the same
                            // OnClosePlaylistDialog event.
                            AddToPlaylistDialog(
                                pageState.playlistItems ?: emptyList(),
                                { playlistModel, isSelected ->
                                    onEvent?.invoke(
                                        MainScreenEvents.OnPlaylistItemClicked(
                                            pageState.selectedAudioModel,
                                            playlistModel,
                                            isSelected
                                        )
                                    )
                                },
                                { name ->
                                    onEvent?.invoke(
                                        MainScreenEvents.OnCreatePlaylistClicked(
                                            pageState.selectedAudioModel,
                                            name
                                        )
                                    )
                                },
                                {
                                    onEvent?.invoke(MainScreenEvents.OnClosePlaylistDialog)
                                },
                                pageState.isSavePlaylistLoading,
                                {
                                    onEvent?.invoke(MainScreenEvents.OnClosePlaylistDialog)
                                },
                                {
                                    onEvent?.invoke(MainScreenEvents.OnLoadMorePlaylist)
                                },
                                pageState.isPlaylistLoadMoreLoading
                            )
                        }
                    }
                }
            }
        }

        // The dialog is shown only when its flag is set and there is no user profile. Because of
        // that guard, the last argument is always true here.
        if (mainActivityViewModel?.pageState?.value?.showAppAnnouncementDialog == true &&
            mainActivityViewModel.pageState.value.userProfile == null
        ) {
            // The first and third callbacks only hide the dialog. The second also sends the root
            // controller to NavigationStartFromLogin.
            AppAnnouncementDialog(
                {
                    mainActivityViewModel.onEvent(
                        MainActivityEvents.OnAnnouncementPopupVisibilityChange(
                            false
                        )
                    )
                },
                {
                    mainActivityViewModel.onEvent(
                        MainActivityEvents.OnAnnouncementPopupVisibilityChange(
                            false
                        )
                    )
                    navController?.navigate(Route.NavigationStartFromLogin.route)
                },
                {
                    mainActivityViewModel.onEvent(
                        MainActivityEvents.OnAnnouncementPopupVisibilityChange(
                            false
                        )
                    )
                },
                mainActivityViewModel.pageState.value.userProfile == null
            )
        }

        // The player is destroyed each time this block composes with the flag set. All four popup
        // callbacks hide the popup through the same visibility event.
        if (mainActivityViewModel?.pageState?.value?.showSubscriptionPopup == true) {
            audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
            SubscriptionPopup(
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                },
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                    // Goes through the inner controller, so the subscription screen opens inside
                    // the main area, under the bottom bar.
                    mainNavController.navigate(Route.SubscriptionScreen.route)
                },
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                },
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                }
            )
        }

        // Reuses SubscriptionPopup with the early-access text. Every callback sends the
        // subscription visibility event, just as the plain subscription popup does.
        if (mainActivityViewModel?.pageState?.value?.showEarlyAccessPopup == true) {
            audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
            val earlyAccessMessage = stringResource(R.string.str_early_access)
            SubscriptionPopup(
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                },
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                    mainNavController.navigate(Route.SubscriptionScreen.route)
                },
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                },
                {
                    mainActivityViewModel.onEvent(MainActivityEvents.OnSubscriptionPopupVisibilityChanged(false))
                },
                earlyAccessMessage
            )
        }

        // The device management button is hidden only for the code "invalid_channel_id". A null
        // message differs from that code, so the button is shown.
        if (mainActivityViewModel?.pageState?.value?.showChannelEndError == true) {
            audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
            val showButton =
                mainActivityViewModel.pageState.value.channelEndErrorMessage != "invalid_channel_id"
            val channelEndErrorMessage = mainActivityViewModel.pageState.value.channelEndErrorMessage
            // Both device-limit codes map to the same text, and the channel code maps to the
            // unavailable-channel text. Any other code is shown as received, and null becomes an
            // empty string.
            val channelEndMessage = when (channelEndErrorMessage) {
                "LOGGED_OUT_FROM_DEVICE" -> stringResource(R.string.logout_due_to_device_limit)
                "DEVICES_EXCEEDED" -> stringResource(R.string.logout_due_to_device_limit)
                "LOGGED_OUT_FROM_ALL_DEVICES" -> stringResource(R.string.logout_from_all_device)
                "invalid_channel_id" -> context.getString(R.string.str_channel_not_available)
                else -> mainActivityViewModel.pageState.value.channelEndErrorMessage ?: ""
            }
            // The three logout codes send true and every other message sends false. The same
            // handler is wired to all three popup callbacks.
            val onChannelEndErrorClick: () -> Unit = {
                when (mainActivityViewModel.pageState.value.channelEndErrorMessage) {
                    "LOGGED_OUT_FROM_DEVICE", "DEVICES_EXCEEDED", "LOGGED_OUT_FROM_ALL_DEVICES" ->
                        mainActivityViewModel.onEvent(MainActivityEvents.OnRandomErrorDialogButtonClicked(true))

                    else ->
                        mainActivityViewModel.onEvent(MainActivityEvents.OnRandomErrorDialogButtonClicked(false))
                }
            }
            RandomErrorPopup(
                onChannelEndErrorClick,
                onChannelEndErrorClick,
                onChannelEndErrorClick,
                channelEndMessage,
                openDeviceManagementLink = showButton
            )
        }

        // The popup needs all three conditions together: the local error flag, a page state, and
        // isHomePageAnnouncementDialogVisible. A failed auth result therefore stays hidden while
        // the last one is false.
        if (showErrorDialog.value && pageState != null && pageState.isHomePageAnnouncementDialogVisible) {
            UtilMethods.logMethod("login1234_mmm", pageState.authResult?.errorMessage)
            // A non-empty error code is matched ignoring case, so "not_valid_pin" still maps to
            // the QR error text, and unknown codes are shown as they are. A null or empty code
            // falls back to apiError's string resource, and then to an empty string.
            val errorMessage = pageState.authResult?.errorMessage?.takeIf { it.isNotEmpty() }?.let {
                when {
                    it.equals("NOT_VALID_PIN", true) ->
                        stringResource(R.string.error_wrong_tv_login_qr_code)

                    it.equals("REGISTERED_DEVICE_REACH_LIMIT", true) ->
                        stringResource(R.string.error_register_device_limit_reached_tv_qr)

                    it.equals("REGISTERED_DEVICE_REACH_LIMIT", true) ->
                        stringResource(R.string.error_register_device_limit_reached_tv_qr)

                    it.equals("LOGGED_IN_REACH_LIMIT", true) ->
                        stringResource(R.string.error_register_device_limit_reached_tv_qr)

                    else -> it
                }
            } ?: pageState.apiError?.errorMessageId?.let { stringResource(it) } ?: ""
            // The special button label is used only for LOGGED_IN_REACH_LIMIT. Every other result,
            // including null, gets the OK label.
            val buttonText = if (pageState.authResult?.errorMessage.equals("LOGGED_IN_REACH_LIMIT", true)) {
                stringResource(R.string.error_logged_in_limit_reach_button_text)
            } else {
                stringResource(R.string.str_ok)
            }
            // The two device-limit codes use the larger title size, and every other case uses the
            // body size.
            val messageTextSize = pageState.authResult?.errorMessage?.takeIf { it.isNotEmpty() }?.let {
                if (it.equals("REGISTERED_DEVICE_REACH_LIMIT", true)) {
                    customDimensions.titleMediumTextSize
                } else if (it.equals("LOGGED_IN_REACH_LIMIT", true)) {
                    customDimensions.titleMediumTextSize
                } else {
                    customDimensions.bodyMediumTextSize
                }
            } ?: customDimensions.bodyMediumTextSize
            val isDeviceLimitError = pageState.authResult?.errorMessage?.takeIf { it.isNotEmpty() }?.let {
                it.equals("REGISTERED_DEVICE_REACH_LIMIT", true) || it.equals("LOGGED_IN_REACH_LIMIT", true)
            } ?: false
            // Every callback clears the local flag and sends ResetAuthResult. The button also
            // opens DeviceManagementScreen under the login graph for either limit code, passing
            // the user's token (empty when there is no user) and tvActivationPin.
            AuthErrorPopup(
                text = errorMessage,
                buttonText = buttonText,
                onDismiss = {
                    showErrorDialog.value = false
                    onEvent?.invoke(MainScreenEvents.ResetAuthResult)
                },
                onButtonClick = {
                    showErrorDialog.value = false
                    pageState.authResult?.errorMessage?.takeIf { it.isNotEmpty() }?.let { authError ->
                        if (authError.equals("REGISTERED_DEVICE_REACH_LIMIT", true)) {
                            navController?.navigate(
                                Route.NavigationStartFromLogin.route + "/" + Route.DeviceManagementScreen().withArgs(
                                    pageState.mainUserModel?.token ?: "",
                                    null,
                                    true,
                                    pageState.tvActivationPin
                                )
                            )
                        } else if (authError.equals("LOGGED_IN_REACH_LIMIT", true)) {
                            navController?.navigate(
                                Route.NavigationStartFromLogin.route + "/" + Route.DeviceManagementScreen().withArgs(
                                    pageState.mainUserModel?.token ?: "",
                                    null,
                                    true,
                                    pageState.tvActivationPin
                                )
                            )
                        }
                    }
                    onEvent?.invoke(MainScreenEvents.ResetAuthResult)
                },
                dismissable = true,
                textSize = messageTextSize,
                onCancel = {
                    showErrorDialog.value = false
                    onEvent?.invoke(MainScreenEvents.ResetAuthResult)
                }
            )
        }

        // All three callbacks send the same confirmation event.
        if (pageState?.showTVLoginSuccessConfirmationDialog == true) {
            SuccessPopup(
                stringResource(R.string.successfully_logged_in_on_TV),
                {
                    onEvent?.invoke(MainScreenEvents.OnTVLoginConfirmationDialogClicked)
                },
                {
                    onEvent?.invoke(MainScreenEvents.OnTVLoginConfirmationDialogClicked)
                },
                {
                    onEvent?.invoke(MainScreenEvents.OnTVLoginConfirmationDialogClicked)
                }
            )
        }

        // This flag and showProgressDialog each compose their own ProgressDialog, so both being
        // true composes two dialogs.
        if (pageState?.showLoginDialog == true) {
            ProgressDialog()
        }

        // The message may be a string resource id (an Int), which is resolved through the context,
        // or any other object, which is shown through toString. Being keyed on the value, the same
        // message twice in a row is toasted once.
        if (pageState?.toastMessage != null) {
            val toastMessage = pageState.toastMessage
            LaunchedEffect(toastMessage) {
                val toastText = if (toastMessage is Int) {
                    context.getString(toastMessage)
                } else {
                    toastMessage.toString()
                }
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
            }
        }

        if (pageState?.showProgressDialog == true) {
            ProgressDialog()
        }

        // The click reports the event, then opens SelectSubProfile under the login graph on the
        // root controller. While this flag is true, the release effect above has already destroyed
        // the player.
        if (pageState?.showInvalidProfileTokenDialog == true) {
            val onInvalidTokenClick: () -> Unit = {
                onEvent?.invoke(MainScreenEvents.OnInvalidProfileDialogCLicked)
                navController?.navigate(
                    Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false)
                )
            }
            InvalidTokenPopup(
                stringResource(R.string.error_invalid_profile_token),
                false,
                onInvalidTokenClick,
                onInvalidTokenClick,
                onInvalidTokenClick
            )
        }

        // All four callbacks send the same dismissal event.
        if (pageState?.showNotLoggedInDialog == true) {
            NotLoggedInPopup(
                {
                    onEvent?.invoke(MainScreenEvents.OnNotLoggedInDialogClicked)
                },
                {
                    onEvent?.invoke(MainScreenEvents.OnNotLoggedInDialogClicked)
                },
                {
                    onEvent?.invoke(MainScreenEvents.OnNotLoggedInDialogClicked)
                },
                {
                    onEvent?.invoke(MainScreenEvents.OnNotLoggedInDialogClicked)
                }
            )
        }

        // The same flag also stops playback from starting, because the built AudioModel then
        // carries a geoErrorMessage.
        if (pageState?.hasGeoError == true) {
            val geoErrorMessage = stringResource(R.string.str_no_allow_in_your_country_live)
            NotAllowedInCountryPopup(
                {
                    onEvent?.invoke(MainScreenEvents.OnNotAllowedInCountryDialogClosed)
                },
                {
                    onEvent?.invoke(MainScreenEvents.OnNotAllowedInCountryDialogClosed)
                },
                {
                    onEvent?.invoke(MainScreenEvents.OnNotAllowedInCountryDialogClosed)
                },
                geoErrorMessage
            )
        }

        // The toast is raised from composition and the flag is immediately asked to clear. If the
        // flag is still true at the next composition, the toast appears again.
        if (pageState?.showRentNowPopup == true) {
            Toast.makeText(
                context,
                context.getString(R.string.str_content_not_available),
                Toast.LENGTH_LONG
            ).show()
            onEvent?.invoke(MainScreenEvents.OnRentNowPopupVisibilityChanged(false, null))
        }

        // Only the two logout codes are translated. Any other message is shown as received, and
        // null becomes an empty string.
        if (pageState?.showRandomErrorDialog == true) {
            val randomErrorMessage = when (pageState.randomErrorMsg) {
                "LOGGED_OUT_FROM_DEVICE" -> stringResource(R.string.logout_due_to_device_limit)
                "LOGGED_OUT_FROM_ALL_DEVICES" -> stringResource(R.string.logout_from_all_device)
                else -> pageState.randomErrorMsg ?: ""
            }
            // After reporting the click, the root controller restarts at NavigationStartFromMain,
            // and the inclusive popUpTo drops any existing entry of that route first.
            val onRandomErrorClick: () -> Unit = {
                onEvent?.invoke(MainScreenEvents.OnRandomErrorDialogButtonClicked)
                navController?.navigate(route = Route.NavigationStartFromMain.route) {
                    popUpTo(Route.NavigationStartFromMain.route) {
                        inclusive = true
                    }
                }
            }
            RandomErrorPopup(
                onRandomErrorClick,
                onRandomErrorClick,
                onRandomErrorClick,
                randomErrorMessage
            )
        }
    }
}

/**
 * Tab navigation pops back to the graph's start destination and saves the state of the popped
 * entries. launchSingleTop avoids a second copy when the tab is already on top. For example, Home,
 * then Radio, then Series leaves Home with Series above it, with Radio's state saved.
 */
private fun navigateToBottomMenu(navController: NavHostController, route: String) {
    navController.navigate(route) {
        // When the graph has no start route, nothing is popped and the route is just pushed, still
        // as single top.
        navController.graph.startDestinationRoute?.let { startDestinationRoute ->
            popUpTo(startDestinationRoute) {
                saveState = true
            }
        }
        launchSingleTop = true
    }
}
