/*
 * Shows one video full screen. It builds player metadata from the state's video model, hands it to
 * CustomExoPlayer, and reports player, lifecycle and popup actions back through
 * FullVideoScreenEvent; a few popup actions navigate directly instead. The caller's
 * FullVideoPageState decides what is drawn. A few flags live only in remembered local state: the
 * controls overlay, the episode panel, the next-episode card and a pause latch. On entry the
 * Activity is forced to sensor landscape with the system bars hidden, and the exit and dispose
 * paths restore portrait, or unspecified orientation on tablets on the exit path. Popups, the
 * episode panel and a purchase flow all stack over the player inside one Box.
 */
package com.view.presentation.screens.fullVideoScreen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation.NavHostController
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.shareUrl
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.pelmebex.player.models.AnimatedAdsPlayerModel
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.CustomExoPlayer
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.utils.UtilMethodsExo
import com.view.MyApplication
import com.view.R
import com.view.common.GetImageLoader
import com.view.common.setLocale
import com.view.presentation.navigation.Route
import com.view.presentation.screens.fullVideoScreen.components.AddToPlaylistView
import com.view.presentation.screens.fullVideoScreen.components.ReactionView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.RentNowPopup
import com.view.presentation.widgets.ResumeDialogPopup
import com.view.presentation.widgets.SubscriptionPopup
import com.view.ui.theme.Dimens
import com.view.ui.theme.LocalAudioPlayerViewModel
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalCustomDrawables
import com.view.ui.theme.LocalRootNavController
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.domain.models.VideoModel
import com.view.presentation.screens.fullVideoScreen.components.EpisodeListView
import com.view.presentation.screens.fullVideoScreen.components.NextVideoView

/**
 * All three parameters are nullable with defaults, so the preview can call this with none. With a
 * null state, no branch that tests a state flag for true or non-null draws anything, and no event
 * can reach a view model.
 */
@Composable
fun FullVideoScreen(
    controller: NavHostController? = null,
    state: FullVideoPageState? = null,
    onEvent: ((FullVideoScreenEvent) -> Unit)? = null
) {
    val dimens: Dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    // The context is checked against Activity before orientation, system bars or purchases are
    // touched, so those steps are skipped wherever the composition's context is not an Activity.
    val context = LocalContext.current
    val rootNavController = LocalRootNavController.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current
    val orientation = remember(configuration) { configuration.orientation }
    val density = LocalDensity.current
    // The audio player view model is read from a composition local and may be absent, which is why
    // it is only ever called through a safe call.
    val audioViewModel = LocalAudioPlayerViewModel.current
    val isLandscape = remember(orientation) { configuration.orientation == Configuration.ORIENTATION_LANDSCAPE }
    if (!LocalView.current.isInEditMode) {
        SideEffect {
            // SideEffect runs after every successful recomposition, so the locale is reapplied
            // each time the screen recomposes, not just once. The isInEditMode check keeps it out
            // of the layout editor and previews.
            UtilMethodsExo.setLocale(context, "ar")
        }
    }
    // This is set from the player's controller-visibility callback and read in three places: the
    // overlay branch in the Box, the overlay's own close lambda, and the BackHandler, which clears
    // it before anything else on back.
    var shouldShowControls by remember { mutableStateOf(false) }
    // This is the pause latch passed to the player as shouldPausePlayer. Within this screen it is
    // only ever set to true, by the random-error effect below.
    var stopPlayingMedia by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // The Unit key runs this once, when the screen first enters composition, and not again on
        // recomposition. Any shared audio player is torn down before the video player is composed.
        audioViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
    }

    // Keyed on the flag, so this effect reruns only when hasLoggedOutUser changes, and it acts
    // only when the flag becomes true.
    LaunchedEffect(key1 = state?.hasLoggedOutUser) {
        if (state?.hasLoggedOutUser == true) {
            // popUpTo with inclusive = true pops back to and including any existing
            // NavigationStartFromMain entry before navigating, which leaves a single fresh
            // instance of that graph on the root stack.
            rootNavController?.navigate(Route.NavigationStartFromMain.route) {
                popUpTo(Route.NavigationStartFromMain.route) {
                    inclusive = true
                }
            }
        }
    }

    //Player
    val contentMedia = remember(state?.videoModel) {
        // Only videoModel is a key, so a new video builds a new MutableState and a new analytics
        // session id. Changes to other state fields alone, such as hasGeoError, skipIntroAfter or
        // settingPlayerNextPercentage, do not rebuild this metadata. With no video model the value
        // is null and the player branch below is not drawn.
        mutableStateOf(
            state?.videoModel?.let { model ->
                PlayerMetaData(
                    videoId = model.id,
                    channelId = model.channelID,
                    sessionId = MangoAnalyticsUtils.generateSessionUUID(),
                    title = model.titleAr,
                    subTitle = model.catAr,
                    imgUrl = model.getImageUrl(),
                    mediaUrl = model.playbackURL,
                    adUrl = model.extraAdsTag,
                    geoErrorMessage = if (state.hasGeoError) context.getString(R.string.str_no_allow_in_your_country_live) else null,
                    skipIntroTime = model.getModifiedSkipDuration(),
                    skipIntroAfter = model.getModifiedSkipIntroAfter(state.skipIntroAfter),
                    animatedAdsStartTime = model.getAnimatedStartTime(),
                    animatedAdsStopTime = model.getAnimatedStopTime(),
                    skipOutroTime = model.getModifiedSkipOutro(
                        state.settingPlayerNextPercentage
                    ),
                    skipOutroTimeForReaction = model.getModifiedSkipOutroForReaction(
                        state.settingPlayerNextPercentage
                    ),
                    resumePosition = model.getResumePosition(),
                    subtitleList = model.subtitleList,
                    animatedAdsArray = model.animatedAdsList.map {
                        // Each animated ad of the model is turned into the player's own ad model
                        // field by field. An empty ad list gives an empty array, not null.
                        AnimatedAdsPlayerModel(
                            imageUrl = it.getAnimatedAdsUrl(),
                            externalUrl = it.externalUrl,
                            startTime = it.getStartTime(),
                            stopTime = it.getStopTime(),
                            duration = it.getDuration(),
                            countries = it.countries,
                            position = it.position
                        )
                    }
                )
            }
        )
    }

    // The effect reruns whenever any of the three popup flags changes. It only rewrites the
    // metadata when at least one flag is true and an error message is present.
    LaunchedEffect(
        key1 = state?.showRandomErrorDialog,
        key2 = state?.showSubscriptionPopup,
        key3 = state?.showRentNowPopup
    ) {
        if (state?.showRandomErrorDialog == true || state?.showSubscriptionPopup == true || state?.showRentNowPopup == true) {
            if (state.randomErrorMsg != null) {
                // Known codes become localized strings; any other code is passed through
                // unchanged. For example, "RENTAL_REQUIRED" becomes the rent-to-watch string,
                // while an unknown "X_CODE" is shown as-is. Because copy() makes a new
                // PlayerMetaData, the player receives updated metadata; if the metadata is null it
                // stays null.
                contentMedia.value = contentMedia.value?.copy(
                    geoErrorMessage =
                    when (state.randomErrorMsg) {
                        "geo_blocked" -> context.getString(R.string.str_no_allow_in_your_country_live)
                        "no_digital_rights" -> context.getString(R.string.str_digital_rights_live)
                        "invalid_channel_id" -> context.getString(R.string.str_channel_not_available)
                        "SUBSCRIPTION_REQUIRED" -> context.getString(R.string.str_subscribe_to_watch)
                        "RENTAL_REQUIRED" -> context.getString(R.string.str_rent_to_watch)
                        else -> state.randomErrorMsg
                    }
                )
            }
        }
    }
    UtilMethods.logMethod("getModifiedSkipIntroAfter123_playerMetaData", contentMedia)

    LaunchedEffect(state?.showRandomErrorDialog) {
        // Both conditions are needed. The error dialog flag alone does not pause playback; there
        // must also be a message for the latch to be set.
        if (state?.showRandomErrorDialog == true && state.randomErrorMsg != null) {
            stopPlayingMedia = true
        }
    }
    var isPlayerReady by remember(contentMedia) { mutableStateOf(false) }
    var showPlaylistListing by remember(contentMedia) { mutableStateOf(true) }
    // The episode panel opens from the controls' episode list button. The next-episode card shows
    // in the player's skip-outro window until it is used or closed; closing it also stops the
    // player's countdown to the next episode.
    val episodePanelShown = remember(contentMedia) { mutableStateOf(false) }
    // These flags are keyed on contentMedia, whose MutableState is recreated when videoModel
    // changes. Each new video therefore starts with the episode panel closed, the next-episode
    // card allowed, and no autoplay pending.
    val nextVideoShown = remember(contentMedia) { mutableStateOf(true) }
    // Set to true by both next-card callbacks in NextVideoSlot, whether the user plays the next
    // episode or closes the card.
    val autoplayPending = remember(contentMedia) { mutableStateOf(false) }

    // This runs once on entry. It locks the Activity to either landscape direction following the
    // sensor, hides the app and status bars, and applies the Arabic locale to the Activity.
    LaunchedEffect(Unit) {
        if (context is Activity) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            UtilMethods.hideShowAppBarStatusBar(context, false)
            context.setLocale("ar")
        }
    }

    // Back is always intercepted, in priority order: the controls overlay is closed first, then
    // the episode panel, then the playlist dialog, and only then does the screen's own back event fire.
    BackHandler(true) {
        when {
            // Closing the controls overlay uses up the whole back press; the panel, playlist and
            // screen checks in handleBackPress only run on a later press.
            shouldShowControls -> shouldShowControls = false
            else -> handleBackPress(state, onEvent, episodePanelShown)
        }
    }

    // This is the exit path driven by the view model. It restores the bars, frees the orientation
    // on tablets or locks phones to portrait, reapplies the locale, and then pops this destination
    // from the nested controller.
    LaunchedEffect(state?.shouldExitScreen) {
        if (state?.shouldExitScreen == true) {
            if (context is Activity) {
                UtilMethods.hideShowAppBarStatusBar(context, true)
                // On tablets the orientation is released to the system instead of being locked.
                // The dispose effect below still forces portrait afterwards, even on tablets.
                if (UtilMethods.isTablet()) {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            context.setLocale("ar")
            // The pop comes after the Activity changes, so the previous destination is shown with
            // bars and orientation already restored.
            controller?.popBackStack()
        }
    }

    LaunchedEffect(state?.shareModel) {
        // Runs each time a new share model arrives. The shared text is the extra text and the
        // shortened link joined by a newline, for example "Watch this" and a short link give two
        // lines.
        state?.shareModel?.let { modifiedShareUrl ->
            shareUrl(context, modifiedShareUrl.extraText + "\n" + modifiedShareUrl.fullShortenLink)
        }
    }

    // Start and stop of the lifecycle reach the view model as resume and pause (analytics).
    DisposableEffect(lifecycleOwner) {
        observeLifecycle(lifecycleOwner, onEvent, context)
    }

    // Runs when the screen leaves composition or the lifecycle owner changes. The ViewModel is
    // told first (as a pause: playback stopped and its analytics sent), then the Activity is forced to portrait; this happens even on
    // tablets, unlike the exit path above. The request is skipped when the Activity is already
    // portrait.
    DisposableEffect(key1 = lifecycleOwner) {
        // onDispose runs when the screen leaves composition and also before the effect restarts
        // for a new lifecycle owner.
        onDispose {
            onEvent?.invoke(FullVideoScreenEvent.OnActivityPaused)
            if (context is Activity && context.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            context.setLocale("ar")
        }
    }

    // Children of this Box are drawn in order, so later ones sit on top: the player or spinner
    // first, then the controls overlay, the episode panel, the error view, and the popups last.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // While loading, the spinner replaces the player entirely, so any playing media leaves
        // composition until loading ends.
        if (state?.isLoading == true) {
            CircularProgressBar(
                modifier = Modifier.fillMaxSize()
            )
        } else if (contentMedia.value != null && state?.showSubscriptionPopup == false && state.showEarlyAccessPopup == false) {
            // The player is drawn only when metadata exists and both popup flags are false. A null
            // state fails the showSubscriptionPopup == false check, and an open subscription or
            // early-access popup removes the player from composition.
            UtilMethods.logMethod("okhttp_watermark1234_playerMetaData", contentMedia.value.toString())
            UtilMethods.logMethod("watermark1234_watermarkImageUrl", state.watermarkImageUrl + " - " + state.watermarkImagePosition)
            // In the player wiring below, both the next button and the end of playback send
            // OnNextMediaPlay. The chapter button opens the local episode panel instead of sending
            // an event. The skip-outro slot is hidden once nextVideoShown turns false. Controller
            // visibility is mirrored into shouldShowControls, which shows the locked-controls
            // overlay.
            UtilMethods.logMethod("okhttp_watermark1234_geoErrorMessage111", contentMedia.value?.geoErrorMessage.toString())
            // CustomExoPlayer takes no catchup flag, overlay flag, click or stop callbacks, so
            // those are not passed.
            CustomExoPlayer(
                modifier = Modifier.fillMaxSize(),
                playerMetaData = contentMedia.value,
                shouldPausePlayer = stopPlayingMedia,
                onAdPlayingChanged = { isAdPlaying ->
                    onEvent?.invoke(FullVideoScreenEvent.OnAdStatusUpdated(isAdPlaying))
                },
                onBack = {
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                },
                onPlayerReady = { _, playerData ->
                    onEvent?.invoke(FullVideoScreenEvent.OnPreparedPlayer(playerData))
                },
                onPlayerPositionUpdate = { currentPos: Long, watchedCount: Long ->
                    UtilMethods.logMethod("onPlayerPositionUpdate133_", "$currentPos---$watchedCount")
                    onEvent?.invoke(FullVideoScreenEvent.OnPlayerPositionUpdate(currentPos, watchedCount))
                },
                onNextClicked = {
                    onEvent?.invoke(FullVideoScreenEvent.OnNextMediaPlay)
                },
                onShareClick = { onEvent?.invoke(FullVideoScreenEvent.OnShareButtonClick("")) },
                onPlaylistClickListener = { onEvent?.invoke(FullVideoScreenEvent.OnPlaylistClicked) },
                onChapterClick = { setPlaylistDialogShown(episodePanelShown, true) },
                isSkipOutroHidden = !isNextVideoShown(nextVideoShown),
                skipOutroContent = { NextVideoSlot(state, nextVideoShown, onEvent, autoplayPending) },
                onPlaybackEnded = {
                    onEvent?.invoke(FullVideoScreenEvent.OnNextMediaPlay)
                },
                onControllerVisibilityChanged = { shouldShowControls = it },
                topContent = {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The show name falls back to an empty string, so the Text is still laid
                        // out and the spacing below it stays the same when the model has no name.
                        Text(
                            text = state.videoModel?.getShowName() ?: "",
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.additionalTextColor,
                                fontSize = dimens.titleMediumTextSize,
                                fontWeight = FontWeight.W500
                            )
                        )
                        Spacer(modifier = Modifier.height(dimens.spacerDouble))
                        // The fixed width makes long titles wrap onto several centered lines
                        // instead of stretching across the whole player.
                        Text(
                            text = state.videoModel?.titleAr ?: "",
                            modifier = Modifier
                                .width(dimens.videoPageVideoTitleWidth),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.grayScaleTextColor,
                                fontSize = dimens.bodyMediumTextSize,
                                fontWeight = FontWeight.W500
                            ),
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(dimens.spacer))
                        // This is the selected season's title, empty when no season is selected.
                        Text(
                            text = state?.selectedSeasonModel?.titleAr ?: "",
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.grayScaleTextColor,
                                fontSize = dimens.bodyMediumTextSize,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }
                },
                reactionOutroContent = {
                    if (state?.videoModel?.isLastVideo == true) {
                        // The reaction prompt is composed only for the last video in the series;
                        // for any other video the outro slot stays empty.
                        ReactionView(state, onEvent)
                    }
                },
                bottomContent = if (!state.watermarkImageUrl.isNullOrEmpty()) {
                    { _, _ ->
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .aspectRatio(16f / 9f)
                                .then(if (PlayerUtils.isPipModeEnable) Modifier.padding(dimens.spacerDouble) else Modifier.padding(dimens.spacerFour)),
                            contentAlignment = when (state.watermarkImagePosition) {
                                "top-left" -> Alignment.TopStart
                                "top-right" -> Alignment.TopEnd
                                "bottom-left" -> Alignment.BottomStart
                                "bottom-right" -> Alignment.BottomEnd
                                "middle" -> Alignment.Center
                                else -> Alignment.TopEnd
                            }
                        ) {
                            // The watermark is placed inside a 16:9 box that fills the player
                            // height, so it follows the video frame and not the screen edges.
                            // Position strings map to corners or the center, and an unknown value
                            // falls back to top-right. Picture-in-picture mode uses the smaller
                            // padding and image size.
                            GetImageLoader(
                                modifier = if (PlayerUtils.isPipModeEnable) Modifier.size(dimens.four) else Modifier.size(dimens.eight),
                                imageUrl = state.watermarkImageUrl,
                                contentDescription = "",
                                showPlaceHolder = false
                            )
                        }
                    }
                } else {
                    // With no watermark URL the slot is passed as null rather than an empty
                    // lambda, so the player gets no bottom content at all.
                    null
                },
                animatedAdContent = { animatedAdsModel, videoWidth, videoHeight ->
                    if (animatedAdsModel != null) {
                        UtilMethodsExo.logMethodExo(
                            "animatedLiveAdsCount123_currentAd11",
                            animatedAdsModel
                        )
                        UtilMethodsExo.logMethodExo(
                            "animatedLiveAdsCount123_videoWidth1",
                            "$videoWidth -- $videoHeight"
                        )
                        UtilMethodsExo.logMethodExo(
                            "animatedLiveAdsCount123_position",
                            animatedAdsModel.position
                        )
                        // The outer 16:9 box lines the ad area up with the video frame, using the
                        // same sizing as the watermark box above.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .aspectRatio(16f / 9f)
                                .padding(dimens.spacerDouble),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The ad is sized from the video's pixel size, not the screen's. A
                            // 1920 by 1080 video gives 1920 / 4 = 480 px wide and 1080 × 0.33 =
                            // 356.4, truncated to 356 px high. At density 2.0 these become 240 dp
                            // by 178 dp.
                            Box(
                                modifier = Modifier
                                    .width(with(density) {
                                        val displayWidth = videoWidth / 4
                                        displayWidth.toDp()
                                    })
                                    .height(with(density) {
                                        val displayHeight = (videoHeight * 0.33)
                                        // toInt() drops the fraction before the pixel value is
                                        // converted to dp, so the height is rounded down to a
                                        // whole pixel.
                                        displayHeight.toInt().toDp()
                                    })
                                    .align(
                                        when (animatedAdsModel.position) {
                                            "top-left" -> Alignment.TopStart
                                            "top-right" -> Alignment.TopEnd
                                            "bottom-left" -> Alignment.BottomStart
                                            "bottom-right" -> Alignment.BottomEnd
                                            "middle" -> Alignment.Center
                                            else -> Alignment.TopEnd
                                        }
                                    )
                            ) {
                                // The image fills the sized box and is marked as an animated ad;
                                // tapping anywhere on it opens the ad's external link.
                                GetImageLoader(
                                    context = context,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .noRippleClickable {
                                            // A missing external URL is turned into an empty
                                            // string by openAdLink instead of being passed as
                                            // null.
                                            openAdLink(
                                                context,
                                                animatedAdsModel
                                            )
                                        },
                                    imageUrl = animatedAdsModel.imageUrl ?: "",
                                    contentDescription = "",
                                    showPlaceHolder = false,
                                    isAnimatedAd = true,
                                    alignment = Alignment.Center
                                )
                            }
                        }
                    }
                }
            )
        }

        // The overlay is composed only while the player reports its controller as visible. Because
        // it leaves composition when hidden, its lock state resets each time it appears.
        if (shouldShowControls) {
            // Right-to-left layout is forced for the overlay, whatever the device locale, so the
            // row of controls mirrors.
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Rtl
            ) {
                playerOverlayContent(
                    state = state,
                    onEvent = onEvent,
                    onClickListener = {
                        shouldShowControls = false
                    }
                )
            }
        }
        // The panel is composed on every pass, whether the player is shown or not; its visibility
        // comes from episodePanelShown, which is opened by the player's chapter button and closed
        // by back, an episode click or cancel.
        EpisodeSidePanel(state, onEvent, episodePanelShown)

        // The error view is centered over whatever sits under it, and Retry is sent as an event
        // for the view model to reload.
        if (state?.error != null) {
            ErrorView(modifier = Modifier.align(Alignment.Center), messageId = state.error.errorMessageId,
                onRetry = { onEvent?.invoke(FullVideoScreenEvent.OnRetryClick) },
                controller = controller)
        }

        if (state?.showPlaylistDialog == true) {
            // The empty click handler swallows taps so they do not reach the player under the
            // half-transparent scrim.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .noRippleClickable {}
                    .background(color.black.copy(alpha = 0.5f))
            ) {
                // The playlist panel sits at the end edge at full height, and a null playlist list
                // is shown as empty. Each panel callback maps to a single event.
                AddToPlaylistView(
                    modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.CenterEnd),
                    onDismiss = {
                        onEvent?.invoke(FullVideoScreenEvent.OnClosePlaylistDialog)
                    },
                    playlistModels = state.playlistItems ?: emptyList(),
                    onPlaylistClick = { playlistModel, isAddedNow ->
                        onEvent?.invoke(
                            FullVideoScreenEvent.OnPlaylistItemClicked(
                                playlistModel,
                                isAddedNow
                            )
                        )
                    },
                    onCreatePlaylist = {
                        onEvent?.invoke(FullVideoScreenEvent.OnCreatePlaylistClicked(it))
                    },
                    isLoading = state.isSavePlaylistLoading,
                    onCreatePlaylistLoading = {
                        onEvent?.invoke(FullVideoScreenEvent.OnLoadMorePlaylist)
                    },
                    createEnabled = state.isPlaylistLoadMoreLoading
                )
            }
        }

        if (state?.showNotLoggedInDialog == true) {
            // Dismiss, cancel, sign-in and create-account all send the same event, so the view
            // model cannot tell which one was used.
            NotLoggedInPopup(
                onDismiss = { onEvent?.invoke(FullVideoScreenEvent.OnNotLoggedInDialogClicked) },
                onCancel = { onEvent?.invoke(FullVideoScreenEvent.OnNotLoggedInDialogClicked) },
                onSignIn = { onEvent?.invoke(FullVideoScreenEvent.OnNotLoggedInDialogClicked) },
                onCreateAccount = { onEvent?.invoke(FullVideoScreenEvent.OnNotLoggedInDialogClicked) })
        }

        UtilMethods.logMethod("okhttp_selectedRentNowModel", state?.selectedRentNowModel)
        if (state?.showRentNowPopup == true) {
            // The fallback label is the primary-language watch text, a space, then price and
            // currency with no space between. For example "Rent", 3 and "USD" give "Rent 3USD".
            // Dismiss and cancel hide the popup and then leave the screen. Pay starts the purchase
            // event and hides the popup but stays here.
            RentNowPopup(
                watchNowFallback = "${state.selectedRentNowModel?.watchNowPrimaryLang} ${state.selectedRentNowModel?.rentInfo?.rentalPrice}${state.selectedRentNowModel?.rentInfo?.rentalCurrency}",
                htmlText = state.selectedRentNowModel?.primaryDescription ?: "",
                rentalConfig = state.selectedRentNowModel,
                onDismissRequest = {
                    onEvent?.invoke(FullVideoScreenEvent.OnRentNowPopupVisibilityChanged(false, null))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                },
                onSubscribeClick = {
                    // On rent now payment button click event
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnPurchaseItemButtonCLick(
                            productID = state.selectedRentNowModel?.rentInfo?.androidPackageId,
                            model = state.selectedRentNowModel?.rentInfo
                        )
                    )
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnRentNowPopupVisibilityChanged(
                            false,
                            null
                        )
                    )

                },
                onCancelClick = {
                    onEvent?.invoke(FullVideoScreenEvent.OnRentNowPopupVisibilityChanged(false, null))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                }
            )
        }

        if (state?.showSubscriptionPopup == true) {
            // Subscribe hides the popup and navigates to the subscription screen. The three other
            // actions hide it and leave the screen through OnBackPressed.
            SubscriptionPopup(
                onDismissRequest = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                },
                onSubscribe = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    UtilMethods.logMethod("show1234_selectedProfileModel", state.selectedProfileModel)
                    controller?.navigate(route = Route.SubscriptionScreen.route) {
                        // Popping inclusive up to this screen's route removes the video screen, so
                        // back from the subscription screen does not return here.
                        popUpTo(Route.FullVideoScreen().route) {
                            inclusive = true
                        }
                    }
                },
                onClose = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                },
                onCancel = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                }
            )
        }

        if (state?.showEarlyAccessPopup == true) {
            // The early-access popup reuses the subscription popup with its own title. All its
            // actions send the subscription visibility event and behave exactly like the
            // subscription popup above.
            SubscriptionPopup(
                title = stringResource(R.string.str_early_access),
                onDismissRequest = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                },
                onSubscribe = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    UtilMethods.logMethod("show1234_selectedProfileModel", state.selectedProfileModel)
                    controller?.navigate(route = Route.SubscriptionScreen.route) {
                        popUpTo(Route.FullVideoScreen().route) {
                            inclusive = true
                        }
                    }
                },
                onClose = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                },
                onCancel = {
                    onEvent?.invoke(FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged(false))
                    onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
                }
            )
        }

        if (state?.showRandomErrorDialog == true) {
            // Only the three device-logout codes get localized text, and two of them share the
            // device-limit message. Any other message is shown raw, or as an empty string when it
            // is null.
            RandomErrorPopup(
                message = when (state.randomErrorMsg) {
                    "LOGGED_OUT_FROM_DEVICE" -> stringResource(R.string.logout_due_to_device_limit)
                    "DEVICES_EXCEEDED" -> stringResource(R.string.logout_due_to_device_limit)
                    "LOGGED_OUT_FROM_ALL_DEVICES" -> stringResource(R.string.logout_from_all_device)
                    else -> state.randomErrorMsg ?: ""
                },
                onButtonClick = {
                    if (state.randomErrorMsg == "LOGGED_OUT_FROM_ALL_DEVICES" || state.randomErrorMsg == "DEVICES_EXCEEDED" || state.randomErrorMsg == "LOGGED_OUT_FROM_DEVICE") {
                        // For the device-logout codes the choice goes to the view model. For every
                        // other message the button, cancel and dismiss all just pop this screen
                        // from the nested controller.
                        onEvent?.invoke(FullVideoScreenEvent.OnRandomErrorDialogButtonClicked)
                    } else {
                        controller?.popBackStack()
                    }
                },
                onCancel = {
                    if (state.randomErrorMsg == "LOGGED_OUT_FROM_ALL_DEVICES" || state.randomErrorMsg == "DEVICES_EXCEEDED" || state.randomErrorMsg == "LOGGED_OUT_FROM_DEVICE") {
                        onEvent?.invoke(FullVideoScreenEvent.OnRandomErrorDialogButtonClicked)
                    } else {
                        controller?.popBackStack()
                    }
                },
                onDismiss = {
                    if (state.randomErrorMsg == "LOGGED_OUT_FROM_ALL_DEVICES" || state.randomErrorMsg == "DEVICES_EXCEEDED" || state.randomErrorMsg == "LOGGED_OUT_FROM_DEVICE") {
                        onEvent?.invoke(FullVideoScreenEvent.OnRandomErrorDialogButtonClicked)
                    } else {
                        controller?.popBackStack()
                    }
                }
            )
        }

        if (state?.showInvalidProfileTokenDialog == true) {
            // This popup cannot be dismissed by tapping outside. Confirm, close and dismiss each
            // report the click, open sub-profile selection under the login graph on the root
            // controller, and then pop this screen.
            InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_profile_token),
                dismissable = false,
                onConfirm = {
                    onEvent?.invoke(FullVideoScreenEvent.OnInvalidProfileDialogCLicked)
                    rootNavController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                    controller?.popBackStack()
                },
                onClose = {
                    onEvent?.invoke(FullVideoScreenEvent.OnInvalidProfileDialogCLicked)
                    rootNavController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                    controller?.popBackStack()
                },
                onDismiss = {
                    onEvent?.invoke(FullVideoScreenEvent.OnInvalidProfileDialogCLicked)
                    rootNavController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                    controller?.popBackStack()
                }
            )
        }

        // This runs in an effect keyed on toastMessage, so the toast is shown once each time the
        // message changes to a non-null value. An Int is treated as a string
        // resource id; anything else is shown through toString().
        LaunchedEffect(state?.toastMessage) {
            val toastMessage = state?.toastMessage
            if (toastMessage != null) {
                Toast.makeText(
                    context,
                    if (toastMessage is Int) {
                        // An Int is treated as a string resource id here; getString throws if the
                        // number is not a valid id.
                        context.getString(toastMessage)
                    } else {
                        toastMessage.toString()
                    },
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        if (state?.showProgressDialog == true) {
            // The progress dialog is drawn over everything added to the Box before it.
            ProgressDialog()
        }

        if (state?.showIAPResultDialog != null) {
            // showIAPResultDialog holds a string resource id, which is used both as the message
            // and to decide on a reload. shouldLoadData is true only when the id equals the
            // payment-successful string, so closing a failure message does not reload.
            RandomErrorPopup(message = stringResource(state.showIAPResultDialog),
                openDeviceManagementLink = false,
                onCancel = {
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnPurchaseSuccessDialogVisibilityChange(
                            shouldVisible = false,
                            shouldLoadData = state.showIAPResultDialog == R.string.str_payment_successful
                        )
                    )
                },
                onDismiss = {
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnPurchaseSuccessDialogVisibilityChange(
                            shouldVisible = false,
                            shouldLoadData = state.showIAPResultDialog == R.string.str_payment_successful
                        )
                    )
                },
                onButtonClick = {
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnPurchaseSuccessDialogVisibilityChange(
                            shouldVisible = false,
                            shouldLoadData = state.showIAPResultDialog == R.string.str_payment_successful
                        )
                    )
                })
        }

        if (state?.shouldShowResumeDialog == true) {
            // Only Start Over passes hasClickedOnStartOver = true. Yes, dismiss-request and
            // dismiss all resume, and every path hands back the same resumeWatchingVideoModel.
            ResumeDialogPopup(
                onYes = {
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnResumeDialogVisibilityChanged(
                            shouldVisible = false,
                            hasClickedOnStartOver = false,
                            fullVideoModel = state.resumeWatchingVideoModel
                        )
                    )
                },
                onDismissRequest = {
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnResumeDialogVisibilityChanged(
                            shouldVisible = false,
                            hasClickedOnStartOver = false,
                            fullVideoModel = state.resumeWatchingVideoModel
                        )
                    )
                },
                onStartOver = {
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnResumeDialogVisibilityChanged(
                            shouldVisible = false,
                            hasClickedOnStartOver = true,
                            fullVideoModel = state.resumeWatchingVideoModel
                        )
                    )
                },
                onDismiss = {
                    onEvent?.invoke(
                        FullVideoScreenEvent.OnResumeDialogVisibilityChanged(
                            shouldVisible = false,
                            hasClickedOnStartOver = false,
                            fullVideoModel = state.resumeWatchingVideoModel
                        )
                    )
                }
            )
        }

        LaunchedEffect(key1 = state?.openPurchaseDialog) {
            // Keyed on the flag, so the purchase starts once each time openPurchaseDialog turns
            // true, and only when the context is an Activity. A missing product detail gives an
            // empty product id.
            if (state?.openPurchaseDialog == true && context is Activity) {
                // Every outcome ends in OnPurchaseCompleted. Loading sends isLoading true with no
                // success, completion sends success with the purchase, and an error sends failure
                // with a null purchase.
                MyApplication.iapHelper.launchPurchase(
                    activity = context,
                    productId = state.selectedProductDetail?.productId ?: "",
                    productDetails = state.selectedProductDetail,
                    onPurchaseLoading = { purchase ->
                        UtilMethods.logMethod("okhttp_IAP123_onPurchaseLoading", "onPurchaseLoading")
                        onEvent?.invoke(
                            FullVideoScreenEvent.OnPurchaseCompleted(
                                isLoading = true, success = false, purchase = purchase
                            )
                        )
                    },
                    onComplete = { purchase ->
                        UtilMethods.logMethod("okhttp_IAP123_onComplete", "onComplete")
                        onEvent?.invoke(
                            FullVideoScreenEvent.OnPurchaseCompleted(
                                isLoading = false, success = true, purchase = purchase
                            )
                        )
                    },
                    onError = { isCancelled, _ ->
                        if (isCancelled) {
                            // A user cancellation and any other failure show different long
                            // toasts, but both then send the same failed completion event.
                            Toast.makeText(
                                context,
                                context.getString(R.string.str_payment_cancel_by_user),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_payment_fail), Toast.LENGTH_LONG)
                                .show()
                        }
                        UtilMethods.logMethod("okhttp_IAP123_onError", "onError")
                        onEvent?.invoke(
                            FullVideoScreenEvent.OnPurchaseCompleted(
                                isLoading = false, success = false, purchase = null
                            )
                        )
                    })
            }
        }
    }
}

/**
 * Draws the lock overlay shown with the player controls. isLocked lives only as long as the
 * overlay stays in composition. When locked, the whole area is dimmed to 70 percent black and only
 * the locked icon is drawn; when unlocked, the background is fully transparent and only the
 * unlocked icon is drawn.
 */
@Composable
private fun BoxScope.playerOverlayContent(
    state: FullVideoPageState?,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    onClickListener: () -> Unit
) {
    val dimens: Dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val drawables = LocalCustomDrawables.current
    var isLocked by remember { mutableStateOf(false) }
    // A single toggle lambda serves both icons, so tapping either one flips the lock.
    val onLockedClicked = { isLocked = !isLocked }
    // Crossfade animates between the locked and unlocked layouts when isLocked changes.
    Crossfade(targetState = isLocked, label = "") {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (isLocked) color.black.copy(
                        alpha = 0.7f
                    ) else color.black.copy(alpha = 0.0f)
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isLocked) {
                Image(
                    modifier = Modifier
                        .size(dimens.playerLockableSize)
                        .noRippleClickable(enabled = true, onClick = onLockedClicked),
                    painter = painterResource(
                        id = drawables.icLockedFilled
                    ),
                    contentDescription = ""
                )
            } else {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Image(
                        modifier = Modifier
                            .size(dimens.playerLockableSize)
                            .noRippleClickable(
                                enabled = true,
                                onClick = onLockedClicked
                            ),
                        painter = painterResource(
                            id = drawables.icUnlockedFilled
                        ),
                        contentDescription = ""
                    )
                }
            }
        }
    }
}

/**
 * These small helpers read or write a MutableState<Boolean>. The screen passes its local flags
 * through them instead of using property delegates.
 */
private fun isPlaylistDialogShown(state: MutableState<Boolean>) = state.value

private fun setPlaylistDialogShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isEndCardShown(state: MutableState<Boolean>) = state.value

private fun setEndCardShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isAutoplayPending(state: MutableState<Boolean>) = state.value

private fun setAutoplayPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isNextVideoShown(state: MutableState<Boolean>) = state.value

private fun setNextVideoShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * handleBackPress receives the episode panel flag as playlistDialogShown. A press closes the
 * episode panel if it is open, otherwise closes the view-model playlist dialog, and only when
 * neither is open sends OnBackPressed.
 */
private fun handleBackPress(
    state: FullVideoPageState?,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    playlistDialogShown: MutableState<Boolean>
) {
    when {
        // Closing the local panel needs no event, because it is view-local state.
        isPlaylistDialogShown(playlistDialogShown) -> {
            setPlaylistDialogShown(playlistDialogShown, false)
        }
        state?.showPlaylistDialog == true -> {
            onEvent?.invoke(FullVideoScreenEvent.OnClosePlaylistDialog)
        }
        else -> {
            onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
        }
    }
}

/**
 * This is an extension on DisposableEffectScope, so it can build the onDispose result itself. Only
 * ON_START and ON_STOP are forwarded; every other lifecycle event is ignored.
 */
private fun androidx.compose.runtime.DisposableEffectScope.observeLifecycle(
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    context: Context
): androidx.compose.runtime.DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        UtilMethods.logMethod("traada1231_event", event)
        when (event) {
            Lifecycle.Event.ON_START -> onEvent?.invoke(FullVideoScreenEvent.OnActivityResume)
            Lifecycle.Event.ON_STOP -> onEvent?.invoke(FullVideoScreenEvent.OnActivityPaused)
            else -> Unit
        }
    }

    // A newly added observer is brought up to the owner's current state. If the owner is already
    // started, ON_START and so OnActivityResume fire right away.
    lifecycleOwner.lifecycle.addObserver(observer)
    return onDispose {
        // Removing the observer on dispose stops events reaching a screen that has left
        // composition or a lifecycle owner that has been replaced.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

/**
 * Fills the player's skip-outro slot with a card for the first entry of nextVideoList. Nothing is
 * drawn when the card has been dismissed, or when the list is null or empty.
 */
@Composable
private fun NextVideoSlot(
    state: FullVideoPageState?,
    isNextVideoShown: MutableState<Boolean>,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    isAutoplayPending: MutableState<Boolean>
) {
    if (isNextVideoShown(isNextVideoShown)) {
        val nextVideoList = state?.videoModel?.nextVideoList?.takeIf { it.isNotEmpty() }
        // Only the first next video is offered; the rest of the list is not used here.
        nextVideoList?.let { videoModels ->
            val onPlayNext = remember(onEvent, isNextVideoShown, isAutoplayPending) {
                { _: VideoModel? ->
                    onEvent?.invoke(FullVideoScreenEvent.OnNextMediaPlay)
                    // Hiding the card also hides the skip-outro slot, since the screen passes the
                    // negation of this flag as isSkipOutroHidden.
                    setNextVideoShown(isNextVideoShown, false)
                    setAutoplayPending(isAutoplayPending, true)
                }
            }
            // Closing the card sets the same two flags as playing next but sends no event, so no
            // next media is requested.
            val onCancelTimer = remember(isNextVideoShown, isAutoplayPending) {
                {
                    setNextVideoShown(isNextVideoShown, false)
                    setAutoplayPending(isAutoplayPending, true)
                }
            }

            // The remembered lambdas keep the same identity across recompositions while their keys
            // are unchanged.
            NextVideoView(
                model = videoModels.first(),
                onClick = onPlayNext,
                onCloseClick = onCancelTimer
            )
        }
    }
}

private fun openAdLink(context: Context, adsPlayerModel: AnimatedAdsPlayerModel) {
    // A null external URL becomes an empty string before it is handed to openWebLink.
    openWebLink(context, adsPlayerModel.externalUrl.orEmpty())
}

/**
 * The episode list is always composed along the end edge, and the visible flag controls whether it
 * shows. Picking an episode sends OnEpisodeClick and closes the panel, and cancel only closes it.
 */
@Composable
private fun BoxScope.EpisodeSidePanel(
    state: FullVideoPageState?,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    isPlaylistDialogShown: MutableState<Boolean>
) {
    EpisodeListView(
        modifier = Modifier
            .fillMaxHeight()
            .align(Alignment.CenterEnd),
        state = state,
        onEvent = onEvent,
        onEpisodeClick = remember(onEvent, isPlaylistDialogShown) {
            { model: VideoModel ->
                onEvent?.invoke(FullVideoScreenEvent.OnEpisodeClick(model))
                // The panel closes after the event is sent, so the chosen episode is requested
                // before the panel state changes.
                setPlaylistDialogShown(isPlaylistDialogShown, false)
            }
        },
        onCancel = remember(isPlaylistDialogShown) {
            { setPlaylistDialogShown(isPlaylistDialogShown, false) }
        },
        visible = isPlaylistDialogShown(isPlaylistDialogShown)
    )
}

@CombinePreviews
@Composable
private fun FullVideoScreenPreview() {
    // Called with no arguments, so the preview renders with a null state and no navigation
    // controller.
    FullVideoScreen()
}
