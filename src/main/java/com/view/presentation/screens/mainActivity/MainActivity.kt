/*
 * Hosts the app's single Compose activity: it turns the launch intent into an optional start
 * route, builds the audio player and main view models, and draws either a force-update dialog or
 * the root navigation graph. A VIEW intent's URI is mapped to a Bundle by getDeeplinkBundle; that
 * Bundle, or the plain launch extras, goes to getMainStartDestination. A non-null route starts
 * navigation from the main graph and is handed to MainActivityViewModel; a null route starts at
 * the splash screen. Player state changes are forwarded to the main view model as events. While
 * picture-in-picture is active, a handler loop refreshes the PiP parameters every second.
 */
package com.view.presentation.screens.mainActivity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.openAppPlayStoreLink
import com.pelmebex.api.common.viewModelFactory
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.audioplayer.data.services.AudioService
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.pelmebex.audioplayer.presentation.player.AudioPlayerViewModel
import com.pelmebex.player.player.PlayerUtils
import com.view.MyApplication
import com.view.R
import com.view.common.setLocale
import com.view.presentation.navigation.RootNavGraph
import com.view.presentation.navigation.Route
import com.view.presentation.screens.mainActivity.components.VersionDialog
import com.view.presentation.widgets.NotAllowedInCountryPopup
import com.view.ui.theme.AppTheme
import com.view.ui.theme.LocalAudioPlayerViewModel

class MainActivity : ComponentActivity() {

    companion object {
        /**
         * Held in the companion, so one list is shared by every MainActivity instance for the life
         * of the process; it is a plain MutableList with no synchronization.
         */
        val mutableLikedIDList = mutableListOf<String>()
    }

    private val mContext: MainActivity = this@MainActivity

    /**
     * Bound to the main looper, so pipRunnable always runs on the UI thread.
     */
    private val pipHandler = Handler(Looper.getMainLooper())

    /**
     * Self-rescheduling loop: each run refreshes the PiP params and then posts itself again 1000
     * ms later. onPictureInPictureModeChanged is the only place that starts or stops it.
     */
    private val pipRunnable = object : Runnable {
        override fun run() {
            UtilMethods.logMethod("testRunnable123_", "looping")
            // Below API 26 the loop neither updates nor reschedules, so it stops after a single
            // run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PlayerUtils.updatedPipParams(mContext)
                pipHandler.postDelayed(this, 1000) // Schedule the next run
            }
        }
    }

    /**
     * Assigned only inside the setContent composition, so it stays null until the first
     * composition. onDestroy reads it, and the null-safe calls there make teardown a no-op when no
     * player was ever created.
     */
    private var audioPlayerViewModel: AudioPlayerViewModel? = null

    @OptIn(ExperimentalMaterial3Api::class)
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 31 and above, only logs the app-link verification state; it does not change what
        // the activity does next.
        checkDomainVerification()
        // UtilMethods.isTablet() decides the orientation: tablets may rotate freely, everything
        // else is locked to portrait.
        requestedOrientation = if (UtilMethods.isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        val mIntent: Intent? = intent
        val mBundle = mIntent?.extras
        val mAction = mIntent?.action
        val mCategory = mIntent?.categories
        UtilMethods.logMethod("MainActivity123_intent11", mIntent)
        UtilMethods.logMethod("MainActivity123_bundle", mBundle)
        UtilMethods.logMethod("MainActivity123_categories", mCategory)

        // Deep links and extras are ignored on the Huawei flavour
        val startBundle: Bundle? = if ("KuwaitAndroidFlavour".contains(
                "Huawei", true
            )
        ) {
            null
        } else {
            // Only ACTION_VIEW intents are parsed as URIs. A VIEW intent whose path matches no
            // known keyword yields null and falls back to the splash screen, even if it also
            // carries extras.
            if (null != mAction && mAction == Intent.ACTION_VIEW) {
                val uri: Uri? = mIntent?.data
                getDeeplinkBundle(uri)
            } else {
                mBundle
            }
        }

        // For example, a VIEW URI with path /live/5 gives segments ["live", "5"], so channel_id is
        // "5" and the route is LiveScreen with (false, "5").
        val mMainStartDestination =
            getMainStartDestination(startBundle)

        // Any resolved deep-link route starts from the main navigation graph. Without one, the app
        // goes through the splash screen.
        val mStartDestination = if (mMainStartDestination == null) {
            Route.SplashScreen.route
        } else {
            Route.NavigationStartFromMain.route
        }

        // The same "ar" locale is applied again in onResume and onConfigurationChanged, so it is
        // set after every resume and every configuration change as well as here.
        mContext.setLocale("ar")

        setContent {
            AppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                ) {
                    UtilMethods.logMethod("onBack123_", "AppTheme")
                    // This runs inside the composable body, so it is evaluated again on each
                    // recomposition. Only the first value reaches MainActivityViewModel, because
                    // the factory runs just once.
                    val isGoogleApiAvailable = checkGooglePlayServices()

                    // viewModel() keeps the instance in the activity's ViewModelStore, so this
                    // factory runs only on first creation. Later recompositions, and recreations
                    // that keep the store, get back the same AudioPlayerViewModel.
                    val mAudioPlayerViewModelFactory = viewModelFactory {
                        AudioPlayerViewModel(
                            MyApplication.audioModule.provideAddMediaItemUseCase(),
                            MyApplication.audioModule.providePlaySongUseCase(),
                            MyApplication.audioModule.providePauseSongUseCase(),
                            MyApplication.audioModule.provideResumeSongUseCase(),
                            MyApplication.audioModule.provideSkipToNextSongUseCase(),
                            MyApplication.audioModule.provideSkipToPreviousSongUseCase(),
                            MyApplication.audioModule.provideSeekSongToPositionUseCase(),
                            MyApplication.audioModule.provideSetMediaControllerCallbackUseCase(),
                            MyApplication.audioModule.provideGetCurrentSongPositionUseCase(),
                            MyApplication.audioModule.provideDestroyMediaControllerUseCase(),
                            MyApplication.audioModule.provideStopSongUseCase(),
                            MyApplication.audioModule.provideVolumeClickedUseCase(),
                            MyApplication.audioModule.provideSetPlayerErrorUseCase()
                        )
                    }
                    // Kept in the field as well as used here, so that onDestroy can reach the
                    // player outside the composition.
                    audioPlayerViewModel =
                        viewModel<AudioPlayerViewModel>(factory = mAudioPlayerViewModelFactory)

                    // mMainStartDestination is captured when the view model is first built. A
                    // later recreation with a different intent does not replace it while the
                    // stored view model survives.
                    val mMainViewModelFactory = viewModelFactory {
                        MainActivityViewModel(
                            isGoogleApiAvailable,
                            MangoApplication.appModule.provideMangoAnalyticsUseCase(),
                            MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                            MangoApplication.appModule.provideGetUserDataUseCase(),
                            mMainStartDestination,
                            MangoApplication.appModule.provideAppVersionUseCase(),
                            MangoApplication.appModule.provideClearAllLocallySavedDataUseCase(),
                        )
                    }

                    val mainViewModel: MainActivityViewModel =
                        viewModel(factory = mMainViewModelFactory)

                    // Keyed on the current prepared flag, so the effect restarts whenever that
                    // value changes. It sends OnPreparedAudioPlayer only when the flag is true and
                    // a current audio model exists.
                    LaunchedEffect(audioPlayerViewModel?.onPreparedState?.value) {
                        if (audioPlayerViewModel?.onPreparedState?.value == true) {
                            UtilMethods.logMethod("audioplayer12345_", "onPrepared1111")
                            audioPlayerViewModel?.currentlyPlayingAudioModel?.value?.let {
                                mainViewModel.onEvent(
                                    MainActivityEvents.OnPreparedAudioPlayer(
                                        it
                                    )
                                )
                            }
                        }
                    }

                    // Forwards every non-null change of the playing model to the main view model;
                    // the effect does nothing when the model becomes null.
                    LaunchedEffect(audioPlayerViewModel?.currentlyPlayingAudioModel?.value){
                        audioPlayerViewModel?.currentlyPlayingAudioModel?.value?.let {
                            mainViewModel.onEvent(
                                MainActivityEvents.OnUpdateAudioModel(
                                    it
                                )
                            )
                        }
                    }

                    // Mirrors the prepared effect for the stop flag: OnStopAudioMedia is sent only
                    // when onStopState is true and a current audio model is available.
                    LaunchedEffect(audioPlayerViewModel?.onStopState?.value) {
                        if (audioPlayerViewModel?.onStopState?.value == true) {
                            UtilMethods.logMethod("audioplayer12345_", "callOnStop11111")
                            audioPlayerViewModel?.currentlyPlayingAudioModel?.value?.let {
                                mainViewModel.onEvent(
                                    MainActivityEvents.OnStopAudioMedia(
                                        it
                                    )
                                )
                            }
                        }
                    }

                    // The result callback only logs the outcome. Denial changes nothing here, and
                    // notification behaviour is left to the system.
                    val launcher = rememberLauncherForActivityResult(
                        contract = ActivityResultContracts.RequestPermission(),
                        onResult = { isGranted ->
                            // Handle permission granted or denied
                            UtilMethods.logMethod("isGranted1234_", isGranted)
                        })

                    // Keyed on Unit, so the request fires once when this composition is first
                    // entered. On API levels below 33, POST_NOTIFICATIONS is not requested here.
                    LaunchedEffect(Unit) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    }

                    // Makes the possibly null AudioPlayerViewModel available to every composable
                    // under this point, including the whole RootNavGraph.
                    CompositionLocalProvider(LocalAudioPlayerViewModel provides audioPlayerViewModel) {
                        // When an update is needed, the dialog replaces the navigation graph
                        // entirely; no screen is composed until the page state clears
                        // isUpdateNeeded.
                        if (mainViewModel.pageState.value.isUpdateNeeded) {
                            //Handle Force Update Screen
                            VersionDialog(
                                appVersionModel = mainViewModel.pageState.value.appVersionModel,
                                skipClick = {
                                    mainViewModel.onEvent(MainActivityEvents.OnSkipUpdateClicked)
                                },
                                updateClick = {
                                    openAppPlayStoreLink(mContext)
                                },
                            )
                        } else {
                            // The NavController is remembered in this branch, so if the update
                            // dialog is shown later, the controller and its back stack leave the
                            // composition.
                            val controller = rememberNavController()
                            // mStartDestination is either the splash route or the main-graph route
                            // chosen in onCreate. The specific deep-link route travels through
                            // mainViewModel.
                            RootNavGraph(
                                mStartDestination, mainViewModel, controller
                            )

                            //Handle Channel End Error
                            if (mainViewModel.pageState.value.showChannelEndError) {
                                // Reset player on live error
                                audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)

                                // call country popup
                                NotAllowedInCountryPopup(onOkay = {
                                    mainViewModel.onEvent(
                                        MainActivityEvents.OnNotAllowedInCountryDialogClosed
                                    )
                                },
                                    onClose = {
                                        mainViewModel.onEvent(
                                            MainActivityEvents.OnNotAllowedInCountryDialogClosed
                                        )
                                    },
                                    onDismiss = {
                                        mainViewModel.onEvent(
                                            MainActivityEvents.OnNotAllowedInCountryDialogClosed
                                        )
                                    },
                                    text = stringResource(
                                        id = when (mainViewModel.pageState.value.channelEndErrorMessage) {
                                            "DEVICES_EXCEEDED" -> R.string.logout_due_to_device_limit

                                            "geo_blocked" -> R.string.str_no_allow_in_your_country_live

                                            "no_digital_rights" -> R.string.str_digital_rights_live

                                            "invalid_channel_id" -> R.string.str_channel_not_available

                                            "SUBSCRIPTION_REQUIRED" -> R.string.str_subscribe_to_watch

                                            "RENTAL_REQUIRED" -> R.string.str_rent_to_watch

                                            else -> com.pelmebex.api.R.string.error_unknown
                                        }
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reapplies the locale each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        mContext.setLocale("ar")
    }

    /**
     * Runs when the activity handles a configuration change itself, so the locale is set again
     * after the system supplies the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mContext.setLocale("ar")
    }

    /**
     * The player is destroyed and AudioService is stopped before super.onDestroy(). This happens
     * on every destruction of this activity, including recreation.
     */
    override fun onDestroy() {
        UtilMethods.logMethod("MainActivity123_", "onDestroy")
        audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
        stopService(Intent(mContext, AudioService::class.java))
        super.onDestroy()
    }

    /**
     * Only logs and delegates, so back handling is the framework default.
     */
    override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
        UtilMethods.logMethod("onBack123_", "getOnBackInvokedDispatcher")
        return super.getOnBackInvokedDispatcher()
    }

    /**
     * Called when the user leaves through home or recents. Entering picture-in-picture is left
     * entirely to PlayerUtils.enterPipMode.
     */
    @SuppressLint("NewApi")
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        PlayerUtils.enterPipMode(mContext)
    }

    @SuppressLint("NewApi")
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        // On API levels below 26 the callback is ignored, including the super call, so the loop is
        // never started there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
            UtilMethods.logMethod(
                "pipMode123_onPictureInPictureModeChanged",
                isInPictureInPictureMode
            )
            // This shared flag in PlayerUtils mirrors the current PiP state for code outside this
            // activity.
            PlayerUtils.isPipModeEnable = isInPictureInPictureMode

            // Pending callbacks are removed before posting, so repeated PiP entries never run two
            // loops at once. The first refresh happens 1000 ms after entry.
            if (isInPictureInPictureMode) {
                // Start the runnable
                pipHandler.removeCallbacks(pipRunnable)
                pipHandler.postDelayed(pipRunnable, 1000)
            } else {
                // Stop the runnable
                pipHandler.removeCallbacks(pipRunnable)
            }
        }
    }

    /**
     * Maps URI path segments to the extras keys read by getMainStartDestination. Keywords are
     * matched as whole segments anywhere in the path, and the first matching branch wins. IDs come
     * from fixed positions (index 1, or index 2 for radio shows), not from the segment after the
     * keyword.
     */
    private fun getDeeplinkBundle(it: Uri?): Bundle? {
        return if (null != it) {
            UtilMethods.logMethod("MainActivity123_it", it)
            UtilMethods.logMethod("MainActivity123_path", it.path)
            UtilMethods.logMethod("MainActivity123_pathSegments", it.pathSegments)
            // For example, /smart-tv/ABC gives login = "ABC", which later selects
            // LoginParentScreen.
            if (it.pathSegments.size >= 2 && it.pathSegments.contains("smart-tv")) {
                val bundle = Bundle()
                bundle.putString("login", it.pathSegments[1])
                bundle
            } else if (it.pathSegments.contains("device-management")) {
                val bundle = Bundle()
                bundle.putString("device_management", "yes")
                bundle
            } else if (it.pathSegments.contains("game-commentary")) {
                val bundle = Bundle()
                bundle.putString(
                    "channel_id", "game-commentary"
                )
                bundle.putString("is_radio", "1")
                bundle
            } else if (it.pathSegments.contains("plans")) {
                val bundle = Bundle()
                bundle.putString("show_plan", "yes")
                bundle
            } else if (it.pathSegments.size >= 2 && it.pathSegments.contains(
                    "radio-live"
                )
            ) {
                val bundle = Bundle()
                bundle.putString("channel_id", it.pathSegments[1])
                bundle.putString("is_radio", "1")
                bundle
            } else if (it.pathSegments.size >= 2 && it.pathSegments.contains(
                    "live"
                )
            ) {
                val bundle = Bundle()
                bundle.putString("channel_id", it.pathSegments[1])
                bundle
            } else if (it.pathSegments.size >= 3 && it.pathSegments.contains(
                    "radio"
                ) && it.pathSegments.contains("show")
            ) {
                val bundle = Bundle()
                bundle.putString("show_id", it.pathSegments[2])
                bundle.putString("is_radio", "1")
                bundle
            } else if (it.pathSegments.size >= 2 && it.pathSegments.contains(
                    "show"
                )
            ) {
                val bundle = Bundle()
                bundle.putString("show_id", it.pathSegments[1])
                bundle
            } else if (it.pathSegments.size >= 2 && it.pathSegments.contains(
                    "video"
                )
            ) {
                val bundle = Bundle()
                bundle.putString("video_id", it.pathSegments[1])
                bundle
            } else if (it.pathSegments.size >= 2 && it.pathSegments.contains(
                    "playlist"
                )
            ) {
                val bundle = Bundle()
                bundle.putString("playlist_id", it.pathSegments[1])
                bundle
            } else if (it.pathSegments.size >= 1 && it.pathSegments.contains(
                    "live"
                )
            ) {
                val bundle = Bundle()
                bundle.putString("channel_id", "001")
                bundle
            } else null
        } else {
            null
        }
    }

    /**
     * Resolves a route from extras by fixed priority: video, then audio with a show, radio show,
     * show, channel, playlist, download, login, plans, device management, then user. An empty
     * string counts as absent. A Bundle that matches nothing returns null, which sends the app to
     * the splash screen.
     */
    private fun getMainStartDestination(it: Bundle?): String? {
        return if (null != it) {
            val channelID = it.getString("channel_id")
            val showID = it.getString("show_id")
            val seasonID = it.getString("season_id")
            val videoID = it.getString("video_id")
            val audioID = it.getString("audio_id")
            val playlistID = it.getString("playlist_id")
            val isRadio = it.getString("is_radio")
            val downloadID = it.getString("download_id")
            val userID = it.getString("user_id")
            val loginID = it.getString("login")
            val ShowPlanID = it.getString("show_plan")
            val deviceManageID = it.getString("device_management")
            UtilMethods.logMethod("MainActivity123_loginID", loginID)
            if (videoID.isNullOrEmpty().not()) {
                Route.FullVideoScreen().withArgs(videoID.toString())
            } else if (audioID.isNullOrEmpty().not() && showID.isNullOrEmpty().not()) {
                Route.RadioDetailScreen().withArgs(
                    showID.toString(), seasonID, audioID.toString()
                )
            } else if (showID.isNullOrEmpty().not() && isRadio == "1") {
                UtilMethods.logMethod("notification123_", "isRadio")
                Route.RadioDetailScreen().withArgs(showID.toString(), seasonID)
            } else if (showID.isNullOrEmpty().not()) {
                UtilMethods.logMethod("notification123_", "22222")
                Route.ShowDetailScreen().withArgs(showID.toString(), seasonID)
            } else if (channelID.isNullOrEmpty().not()) {
                // is_radio turns into a Boolean flag here. Any value other than "1", including
                // null, opens the channel as non-radio.
                Route.LiveScreen().withArgs(isRadio == "1", channelID.toString())
            } else if (playlistID.isNullOrEmpty().not()) {
                Route.MyPlaylistVideoScreen().withArgs(playlistID.toString())
            } else if (downloadID.isNullOrEmpty().not()) {
                Route.MyDownloadVideoScreen().withArgs(downloadID.toString())
            } else if (loginID.isNullOrEmpty().not()) {
                UtilMethods.logMethod("MainActivity123_loginID", "loginID")
                Route.LoginParentScreen().withArgs(loginID.toString())
            } else if (ShowPlanID.isNullOrEmpty().not()) {
                Route.SubscriptionScreen.route
            } else if (deviceManageID.isNullOrEmpty().not()) {
                Route.DeviceManagementScreen().withArgs()
            } else if (userID.isNullOrEmpty().not()) {
                // A user_id alone only selects the home route; its value is not passed on.
                Route.HomeScreen.route
            } else {
                null
            }
        } else {
            null
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun checkDomainVerification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val domainVerificationManager =
                getSystemService(DomainVerificationManager::class.java)
            // Exceptions from the verification query are only logged, so this check can never stop
            // onCreate.
            try {
                val userState =
                    domainVerificationManager?.getDomainVerificationUserState(packageName)
                UtilMethods.logMethod("domainVerification123_userState", userState)
                userState?.hostToStateMap?.keys?.forEach {
                    val stateValue = userState.hostToStateMap[it]
                    UtilMethods.logMethod("domainVerification123_stateValue", "$it--$stateValue")
                }
            } catch (ee: Exception) {
                UtilMethods.logMethod("domainVerification123_ee", ee)
            }
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Any other result code, such as a missing
     * or outdated service, yields false.
     */
    private fun checkGooglePlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext)
        return resultCode == ConnectionResult.SUCCESS
    }

}
