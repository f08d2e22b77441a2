/*
 * Renders the live TV screen from a LivePageState: a spinner while loading, then either a
 * deactivated-channel image or a CustomExoPlayer fed with PlayerMetaData built from the selected
 * channel, plus an overlaid channel list and an error view. The page keeps two pieces of local
 * state, whether the channel list is open and whether playback should be paused, and mutates them
 * from player callbacks, state flags and its own effects. User actions and player milestones never
 * change pageState directly; they are sent upward as LiveScreenEvent values through onEvent. A new
 * selected channel rebuilds the player metadata, and a later channel-end effect may patch that
 * metadata's error message.
 */
package com.view.presentation.screens.live.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.CustomExoPlayer
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.utils.UtilMethodsExo
import com.view.R
import com.view.common.GetImageLoader
import com.view.presentation.screens.live.LivePageState
import com.view.presentation.screens.live.LiveScreenEvent
import com.view.presentation.widgets.ChannelListView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.ui.theme.AppTheme
import com.view.ui.theme.LocalAudioPlayerViewModel
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Every parameter is nullable with a null default, so the page can be composed with no state at
 * all, as the preview does; in that case only the empty outer Box is drawn and every callback
 * invocation becomes a no-op.
 */
@Composable
fun LiveTVPage(
    controller: NavHostController? = null,
    pageState: LivePageState? = null,
    onEvent: ((LiveScreenEvent) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    onFullScreen: ((Boolean) -> Unit)? = null,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val dimens = LocalCustomDimensions.current
    val customColor = LocalCustomColors.current
    val currentDensity = LocalDensity.current
    val rootNavController = LocalRootNavController.current
    val applicationViewModel = LocalAudioPlayerViewModel.current

    // Keyed on shouldCloseChannelList, so each change of that flag discards any local toggling and
    // resets the list to the opposite of the flag; with no pageState the list starts closed.
    var showChannelList by remember(pageState?.shouldCloseChannelList) { mutableStateOf(pageState?.let { !it.shouldCloseChannelList } ?: false) }

    // Passed to the player as shouldPausePlayer; it is only ever set by the channel-end effect
    // below.
    var shouldStopPlayerMedia by remember { mutableStateOf(false) }

    // Runs once when the page enters composition and asks the shared audio player view model to
    // destroy its player before video starts; with no view model provided this does nothing.
    LaunchedEffect(Unit) {
        applicationViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
    }

    // The MutableState holder is rebuilt only when the selected channel changes, so the generated
    // session UUID stays stable across recompositions but is new for each channel. The first
    // argument and the fifth are empty strings, the flag is true, and geoErrorMessage starts from
    // detailError's string resource if there is one.
    val selectedLiveModel = remember(pageState?.selectedLiveModel) {
        mutableStateOf(pageState?.let { state ->
            state.selectedLiveModel?.let {
                PlayerMetaData(
                    "",
                    it.id,
                    MangoAnalyticsUtils.generateSessionUUID(),
                    it.titleAr,
                    "",
                    it.getImageUrl(),
                    true,
                    mediaUrl = it.playbackURL,
                    adUrl = it.extraAdsTag,
                    geoErrorMessage = state.detailError?.let { error -> context.getString(error.errorMessageId) },
                    animatedAdsStartTime = it.getAnimatedStartTime(),
                    animatedAdsStopTime = it.getAnimatedStopTime(),
                )
            }
        })
    }

    // Runs when any of the three blocking flags changes and, if at least one is true, maps the
    // channel-end code to a user-facing string. For example, "RENTAL_REQUIRED" becomes
    // str_rent_to_watch, while an unrecognised code such as "foo" is shown unchanged.
    LaunchedEffect(pageState?.showChannelEndError, pageState?.showSubscriptionPopup, pageState?.showRentNowPopup) {
        if (pageState?.showChannelEndError == true || pageState?.showSubscriptionPopup == true || pageState?.showRentNowPopup == true) {
            // The == true check above lets Kotlin smart-cast pageState to non-null here.
            if (pageState.channelEndErrorMessage != null) {
                val errorMessage = when (pageState.channelEndErrorMessage) {
                    "geo_blocked" -> context.getString(R.string.str_no_allow_in_your_country_live)
                    "no_digital_rights" -> context.getString(R.string.str_digital_rights_live)
                    "SUBSCRIPTION_REQUIRED" -> {
                        context.getString(R.string.str_subscribe_to_watch)
                    }

                    "RENTAL_REQUIRED" -> context.getString(R.string.str_rent_to_watch)

                    else -> pageState.channelEndErrorMessage
                }
                // Copies the current metadata with only the message replaced, which recomposes the
                // player with the new text; if no metadata exists the value stays null. A later
                // channel change rebuilds the holder and drops this patched message.
                selectedLiveModel.value = selectedLiveModel.value?.copy(geoErrorMessage = errorMessage)
            }
        }
    }

    // Logs the state holder object itself rather than its current value.
    UtilMethods.logMethod("getModifiedSkipIntroAfter123_playerMetaData", selectedLiveModel)

    // Keyed on the message and the selected model, so a flag change alone does not run it.
    // shouldStopPlayerMedia is recomputed each time, so picking another channel lets playback resume.
    LaunchedEffect(pageState?.channelEndErrorMessage, pageState?.selectedLiveModel) {
        // Pauses only when the end-error flag is true and a message exists. For example,
        // showChannelEndError true with "geo_blocked" yields true, but the flag alone with a null
        // message yields false.
        shouldStopPlayerMedia = pageState?.showChannelEndError == true && pageState.channelEndErrorMessage != null
    }

    // The error view at the end is placed in this same Box after the content, so it is drawn on
    // top of whatever branch is shown.
    Box(modifier = Modifier.fillMaxSize()) {
        // Loading takes priority over everything else; the channel branch also needs a non-empty
        // mList, so an empty list with no error shows nothing.
        if (pageState?.isLoading == true) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressBar()
            }
        } else if (pageState != null && !pageState.mList.isNullOrEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // While channel details load, the player is not composed at all, and the spinner
                // sits on the app background colour.
                if (pageState.isChannelDetailLoading) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(customColor.appBg),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressBar()
                    }
                } else {
                    // For a deactivated channel the list is forced closed on every composition of
                    // this branch and only the channel's deactivated image is shown, with no
                    // player.
                    if (!pageState.isChannelActivated) {
                        showChannelList = false
                        GetImageLoader(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(dimens.half)),
                            imageUrl = pageState.selectedLiveModel?.getDeactivatedChannelImageUrl().orEmpty(),
                            contentDescription = pageState.selectedLiveModel?.titleAr.orEmpty(),
                            alpha = 1.0f
                        )
                    } else {
                        // With no metadata to play, the channel list is opened so a channel can be
                        // picked.
                        if (selectedLiveModel.value == null) {
                            showChannelList = true
                        } else {
                            // Logs the watermark URL and position each time this branch
                            // recomposes.
                            UtilMethods.logMethod("watermark1234_watermarkImageUrl", "${pageState.watermarkImageUrl} - ${pageState.watermarkImagePosition}")
                            // Player callbacks are translated into LiveScreenEvent values for the
                            // caller, while ad and controller callbacks toggle showChannelList
                            // locally.
                            CustomExoPlayer(
                                modifier = Modifier.fillMaxSize(),
                                playerMetaData = selectedLiveModel.value,
                                isLive = true,
                                shouldPausePlayer = shouldStopPlayerMedia,
                                isChannelListSelected = showChannelList,
                                onBack = onBack,
                                onAdsPlayed = {
                                    showChannelList = true
                                },
                                onPlayerReady = { _, playerMetaData ->
                                    onEvent?.invoke(LiveScreenEvent.OnPreparedPlayer(playerMetaData))
                                },
                                onShareClick = {
                                    onEvent?.invoke(LiveScreenEvent.OnShareButtonClick)
                                },
                                onPlaybackEnded = { playerMetaData ->
                                    onEvent?.invoke(LiveScreenEvent.OnStopMedia(playerMetaData))
                                },
                                onControllerVisibilityChanged = { isFullScreen ->
                                    if (!isFullScreen) {
                                        // When the callback reports false the channel list is
                                        // reopened; the value is always forwarded to onFullScreen.
                                        showChannelList = true
                                    }
                                    onFullScreen?.invoke(isFullScreen)
                                },
                                topContent = {
                                    if (PlayerUtils.isPipModeEnable) return@CustomExoPlayer
                                },
                                bottomContent = if (pageState.watermarkImageUrl.isNotEmpty()) {
                                    { width, height ->
                                        Box(
                                            modifier = Modifier
                                                .fillMaxHeight()
                                                .aspectRatio(1.7777778f)
                                                .padding(
                                                    if (PlayerUtils.isPipModeEnable) {
                                                        // Picture-in-picture uses the smaller spacer so the
                                                        // watermark keeps close to the video edges in the
                                                        // small window.
                                                        dimens.spacerDouble
                                                    } else {
                                                        // Full-size playback uses the larger inset.
                                                        dimens.spacerFour
                                                    }
                                                ),
                                            contentAlignment = when (pageState.watermarkImagePosition) {
                                                "top-left" -> Alignment.TopStart
                                                "top-right" -> Alignment.TopEnd
                                                "bottom-right" -> Alignment.BottomEnd
                                                "bottom-left" -> Alignment.BottomStart
                                                "middle" -> Alignment.Center
                                                else -> {
                                                    // A missing or unrecognised position puts the
                                                    // watermark at the top end; Start and End follow the
                                                    // ambient layout direction here, because the RTL
                                                    // override further down applies only to the channel
                                                    // list.
                                                    Alignment.TopEnd
                                                }
                                            }
                                        ) {
                                            // Uses the smaller size in picture-in-picture; no
                                            // placeholder is drawn while the image loads.
                                            GetImageLoader(
                                                modifier = Modifier.size(if (PlayerUtils.isPipModeEnable) dimens.four else dimens.eight), imageUrl = pageState.watermarkImageUrl,
                                                contentDescription = "",
                                                showPlaceHolder = false
                                            )
                                        }
                                    }
                                } else null,
                                animatedAdContent = if (pageState.shouldShowAnimatedAds) {
                                    { currentAd, videoWidth, videoHeight ->
                                        UtilMethodsExo.logMethodExo("animatedLiveAdsCount123_currentAd11", currentAd)
                                        // Logs the video size the player passes in, which drives
                                        // the ad box size below.
                                        UtilMethodsExo.logMethodExo("animatedLiveAdsCount123_videoWidth1", "$videoWidth -- $videoHeight")
                                        // Only the first entry of animatedAdsList is used, for
                                        // both position and click target.
                                        UtilMethodsExo.logMethodExo("animatedLiveAdsCount123_position", pageState.selectedLiveModel?.animatedAdsList?.firstOrNull()?.position)
                                        // A 16:9 box that fills the player height, so the ad is
                                        // placed relative to the video frame rather than the whole
                                        // screen.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxHeight()
                                                .aspectRatio(1.7777778f)
                                                .padding(dimens.spacerDouble),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // The ad box is a quarter of the video width and a
                                            // third of its height, converted from pixels to dp.
                                            // For a 1920x1080 video that is 480 px wide and (1080
                                            // * 0.33).toInt() = 356 px high.
                                            Box(
                                                modifier = Modifier
                                                    .width(with(currentDensity) { (videoWidth / 4).toDp() })
                                                    .height(with(currentDensity) { (videoHeight * 0.33).toInt().toDp() })
                                                    .align(
                                                        alignment = when (pageState.selectedLiveModel?.animatedAdsList?.firstOrNull()?.position) {
                                                            "top-left" -> Alignment.TopStart
                                                            "top-right" -> Alignment.TopEnd
                                                            "bottom-right" -> Alignment.BottomEnd
                                                            "bottom-left" -> Alignment.BottomStart
                                                            "middle" -> Alignment.Center
                                                            else -> {
                                                                // Same fallback as the watermark: the top end when
                                                                // the position is absent or unknown.
                                                                Alignment.TopEnd
                                                            }
                                                        },
                                                    ),
                                                contentAlignment = Alignment.TopStart
                                            ) {
                                                // Tapping the animated ad opens the first ad's
                                                // externalUrl, or an empty string when it has none.
                                                // The click lambda is remembered against context and
                                                // pageState, so each new state object rebuilds it.
                                                GetImageLoader(
                                                    context = context,
                                                    modifier = Modifier
                                                        .fillMaxSize()
                                                        .noRippleClickable(onClick = remember(
                                                            context,
                                                            pageState,
                                                        ) {
                                                            {
                                                                openWebLink(
                                                                    context,
                                                                    pageState.selectedLiveModel?.animatedAdsList?.firstOrNull()?.externalUrl ?: ""
                                                                )
                                                            }
                                                        }),
                                                    imageUrl = pageState.selectedLiveModel?.getAnimatedAdsUrl() ?: "",
                                                    contentDescription = "",
                                                    showPlaceHolder = false,
                                                    isAnimatedAd = true,
                                                    alignment = Alignment.Center
                                                )
                                            }
                                        }
                                    }
                                } else null,
                                onAdPlayingChanged = {
                                    UtilMethods.logMethod("isAdPlaying1234_", it.toString())
                                    if (it) showChannelList = false
                                },
                            )
                        }
                    }
                }

                // The list is drawn after the player inside the same centred Box, so it overlays
                // the video.
                if (showChannelList) {
                    // Keyed on the State holder, not its value, so the effect reruns when the
                    // holder is recreated for a new channel or when the list re-enters
                    // composition. It then starts the close timer, but only when there is
                    // something to play.
                    LaunchedEffect(selectedLiveModel) {
                        if (selectedLiveModel.value != null) {
                            onEvent?.invoke(LiveScreenEvent.StartCloseChannelListTimer)
                        }
                    }
                    // Forces right-to-left layout for the channel list only.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                        ChannelListView(
                            channels = pageState.mList,
                            selectedLiveModelIndex = pageState.selectedLiveModelIndex,
                            onClick = {
                                showChannelList = false
                                onEvent?.invoke(LiveScreenEvent.OnLiveChannelClick(it))
                            }
                        )
                    }
                }
            }
        }
        // Shown whenever pageState carries an error, regardless of the loading or list branches;
        // its retry action sends OnRetryClick(false).
        pageState?.error?.let { error ->
            // If error then error view
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = error.errorMessageId,
                onRetry = remember(onEvent) { { onEvent?.invoke(LiveScreenEvent.OnRetryClick(false)) } },
                controller = controller,
            )
        }
    }
}

/**
 * Preview with every parameter left null.
 */
@CombinePreviews
@Composable
private fun LiveTVPagePreview() {
    AppTheme {
        // With a null pageState only the outer Box and the one-time audio-player effect run, and
        // that effect does nothing without a provided view model.
        LiveTVPage()
    }
}
