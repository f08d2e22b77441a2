package com.pelmebex.player.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.gms.cast.MediaSeekOptions
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.AnimatedAdsPlayerModel
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.components.Controller
import com.pelmebex.player.player.components.CustomCastDeviceListDialog
import com.pelmebex.player.player.components.CustomPlayerView
import com.pelmebex.player.player.components.StopCastingDialog
import com.pelmebex.player.ui.ExoDimens
import com.pelmebex.player.utils.UtilMethodsExo
import kotlin.jvm.internal.Ref

/**
 * Body of the CustomExoPlayer composable: the player view, the playback controls,
 * the skip-intro and next overlays and the cast dialogs.
 */
@Composable
internal fun CustomExoPlayerContent(
    showContent: Boolean,
    modifier: Modifier,
    data: PlayerMetaData,
    videoSizeState: MutableState<VideoSize?>,
    adsModelRef: Ref.ObjectRef<MutableState<AnimatedAdsPlayerModel?>>,
    player: ExoPlayer,
    controlsLocked: Boolean,
    playerView: PlayerView?,
    showBuffering: Boolean,
    onAdEvent: (Player?, AdEvent?, Boolean, Boolean) -> Unit,
    onEvent: (Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit,
    showSeekControls: Boolean,
    showNavigation: Boolean,
    showFullscreenButton: Boolean,
    isPlayingState: MutableState<Boolean>,
    context: Context,
    orientation: Int,
    showLoading: Boolean,
    isSpeedMenuOpenState: MutableState<Boolean>,
    onBackPressed: (() -> Unit)?,
    onMoreClick: () -> Unit,
    showTitle: Boolean,
    onCaptionsClick: (Any?, Any?) -> Unit,
    onSpeedSelected: ((String) -> Unit)?,
    onVideoFinished: (() -> Unit)?,
    onCloseClick: (Any?, Any?) -> Unit,
    dimens: ExoDimens,
    isControlsVisibleState: MutableState<Boolean>,
    isMutedState: MutableState<Boolean>,
    controlsExpandedState: MutableState<Boolean>,
    isAdActiveState: MutableState<Boolean>,
    isBufferingState: MutableState<Boolean>,
    seekPositionState: MutableLongState,
    durationState: MutableLongState,
    isSettingsOpenState: MutableState<Boolean>,
    isSubtitlesOpenState: MutableState<Boolean>,
    isQualityOpenState: MutableState<Boolean>,
    isSpeedOpenState: MutableState<Boolean>,
    isOptionsOpenState: MutableState<Boolean>,
    isSkipIntroShownState: MutableState<Boolean>,
    isTrackDialogOpenState: MutableState<Boolean>,
    isCastDialogStopShownState: MutableState<Boolean>,
    isCastListOpenState: MutableState<Boolean>,
    isSkipIntroVisibleState: MutableState<Boolean>,
    isNextVisibleState: MutableState<Boolean>,
    skipIntroContent: (@Composable () -> Unit)?,
    nextContent: (@Composable () -> Unit)?,
) {
if (showContent) {
        // Root container box
        Box(
            modifier = modifier
                .background(Color.Black)
                .testTag("CustomExoPlayer")
        ) {

            // ExoPlayer rendering view
            CustomPlayerView(
                modifier = Modifier.fillMaxSize(),
                player = player,
                data.isLive,
                controlsLocked = controlsLocked,
                playerView = playerView,
                onPlayerClick = {
                    UtilMethodsExo.logMethodExo("player123_click", "click")
                    if (!CastManager.isCastDeviceConnected() && !controlsLocked) {
                        // Taps toggle the controls only when the controls are unlocked and nothing
                        // is casting. While casting, a tap on the video has no effect here.
                        controlsExpandedState.value = !controlsExpandedState.value
                    }
                },
                isControlsVisible = isControlsVisibleState.value,
                data.geoErrorMessage,
                isEsportsGaming = isBufferingState.value,
                isMuted = isMutedState.value,
                isAdActive = if (controlsExpandedState.value) false else isAdActiveState.value,
                showBuffering = showBuffering,
                adsPlayerModel = adsModelRef.element.value,
                onSeekForward = { seekMs ->
                    val newPos = player.currentPosition + seekMs
                    val targetPosition = if (newPos >= player.duration) player.duration else newPos
                    if (CastManager.isCastDeviceConnected()) CastManager.castRemoteMediaClient?.seek(
                        MediaSeekOptions.Builder()
                            .setPosition(targetPosition).build()
                    )
                    else player.seekTo(targetPosition)
                }, onSeekBackward = { seekMs ->
                    val newPos = player.currentPosition - seekMs
                    val targetPosition = if (newPos <= 0) 0L else newPos
                    if (CastManager.isCastDeviceConnected()) CastManager.castRemoteMediaClient?.seek(
                        MediaSeekOptions.Builder()
                            .setPosition(targetPosition).build()
                    )
                    else player.seekTo(targetPosition)
                },
                onAdEvent = onAdEvent, onEvent = onEvent, videoSizeState.value,
            )

            // Custom controller UI overlaying the ExoPlayer
            if (!controlsLocked) {
                // The controller, the overlays and both cast dialogs exist only while the controls
                // are unlocked. Locking removes any open cast dialog from composition, but its
                // open flag keeps its value.
                Controller(

                    hasGeoError = data.geoErrorMessage != null,
                    showSeekControls,
                    showNavigation,
                    showFullscreenButton,
                    showControls = controlsExpandedState.value,
                    isPlaying = if (CastManager.isCastDeviceConnected()) (CastManager.castRemoteMediaClient?.isPlaying
                        ?: false) else isPlayingState.value,
                    isSpeedMenuOpenState.value,
                    isBuffering = isBufferingState.value,
                    currentPosition = seekPositionState.longValue,
                    duration = durationState.longValue,
                    onPlayPause = {
                        if (CastManager.isCastDeviceConnected()) {
                            // Neither cast call touches isPlayingState. If castRemoteMediaClient
                            // is null, both calls are skipped and the tap does nothing.
                            if (CastManager.castRemoteMediaClient?.isPlaying == true) CastManager.castRemoteMediaClient?.pause()
                            else CastManager.castRemoteMediaClient?.play()
                        } else {
                            // Checks the player's own isPlaying, not isPlayingState, so the action
                            // matches what the player is actually doing even if the two disagree.
                            if (player.isPlaying)
                                player.pause()
                            else player.play()
                            // Flipped right away rather than waiting for a player callback, so the
                            // play/pause icon changes on the same tap. Only the local path does
                            // this, because while casting the controller reads isPlaying from
                            // castRemoteMediaClient instead.
                            isPlayingState.value = !isPlayingState.value
                        }
                    },
                    onResetSeek = { updateSeekState(player, seekPositionState, durationState) },
                    onResetPosition = { updateSeekPosition(player, seekPositionState) },
                    onPipClick = {
                        if (context is Activity) {
                            // Picture-in-picture needs an Activity. With any other Context, the
                            // click is ignored.
                            PlayerUtils.enterPipMode(context)
                        }
                    },
                    onOrientationClick = {
                        if (context is Activity) {
                            // Uses the orientation passed in when this was composed. Anything
                            // other than landscape, including undefined, requests landscape.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                context.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                            } else {
                                context.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                            }
                        }
                    },
                    onSpeedClick = { isSpeedOpenState.value = !isSpeedOpenState.value },
                    onOptionsClick = { isOptionsOpenState.value = !isOptionsOpenState.value },
                    isSpeedMenuOpen = isSpeedOpenState.value,
                    isOptionsMenuOpen = isOptionsOpenState.value,
                    showLoading = showLoading,
                    onSettingsClick = { isSettingsOpenState.value = !isSettingsOpenState.value },
                    onBackClick = null,
                    onHomeClick = null,
                    onCastClick = {
                        if (CastManager.isCastDeviceConnected()) {
                            // While connected, the cast button offers to stop casting. Otherwise
                            // it opens the device list.
                            isCastDialogStopShownState.value = true
                        } else {
                            isCastListOpenState.value = true
                        }
                    },
                    onSpeedMenuToggle = { isSpeedMenuOpenState.value = !isSpeedMenuOpenState.value },
                    null,
                    onSeekToValue = { position ->
                        player.pause()
                        seekPositionState.longValue = position
                    }, onSeekValueChanged = { seekValue ->
                        if (CastManager.isCastDeviceConnected()) {
                            // While casting, the remote client is sought instead of the local
                            // player, and play is not called. If the client is null, the seek is
                            // dropped.
                            CastManager.castRemoteMediaClient?.seek(
                                MediaSeekOptions.Builder().setPosition(seekValue).build()
                            )

                        } else {
                            // While the slider is dragged, onSeekToValue only pauses and moves the
                            // displayed position. The real seek happens here on release, and
                            // play() then resumes playback even if it was paused before the drag.
                            player.seekTo(seekValue)
                            player.play()
                        }

                    },
                    { onBackPressed?.invoke() },
                    onMoreClick = onMoreClick, showTitle = showTitle,
                    onCaptionsClick = onCaptionsClick,
                    onResetMenus = {
                        isSettingsOpenState.value = false
                        isQualityOpenState.value = false
                        isSubtitlesOpenState.value = false
                        isSpeedOpenState.value = false
                        isOptionsOpenState.value = false
                    },
                    currentSpeed = PlayerUtils.currentSpeed,
                    isSettingsOpenState.value,
                    onSpeedSelectedKeepMenu = {
                        PlayerUtils.currentSpeed = it
                    },
                    isQualitySheetShown = isQualityOpenState.value,
                    onQualityClick = { isQualityOpenState.value = !isQualityOpenState.value },
                    onTrackSelected = { PlayerUtils.onTrackSelectionClick(context, it) },
                    isSubtitlesSheetShown = isSubtitlesOpenState.value,
                    onSubtitlesClick = { isSubtitlesOpenState.value = !isSubtitlesOpenState.value },
                    onSubtitleSelected = { onSpeedSelected?.invoke(it) },
                    isSkipIntroShown = isSkipIntroShownState.value,
                    {
                        // Copied into a local val so the null check below smart-casts it. With no
                        // skipIntroTime, the button does nothing and isSkipIntroShownState stays
                        // true.
                        val skipIntroTime = data.skipIntroTime
                        if (skipIntroTime != null) {
                            player.seekTo(skipIntroTime)
                            isSkipIntroShownState.value = false
                        }
                    },
                    isTrackSelectionDialogOpen = isTrackDialogOpenState.value,
                    onTrackSelectionDialogShow = { isTrackDialogOpenState.value = true },
                    onTrackSelectionDialogHide = { isTrackDialogOpenState.value = false },
                    onVideoFinished = { onVideoFinished?.invoke() }, onCloseClick = onCloseClick

                )
                // The skip-intro and next overlays are hidden while buffering or while the track
                // dialog is open. Both use the same alignment and padding, so when both flags are
                // true they sit on top of each other at the bottom end.
                if (isSkipIntroVisibleState.value && !isBufferingState.value && !isTrackDialogOpenState.value
                ) {

                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(horizontal = dimens.spacerSeven, vertical = 0.dp)
                            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = dimens.eleven),
                    ) {
                        // A null skipIntroContent leaves an empty, padded box.
                        skipIntroContent?.invoke()

                    }
                }
                if (isNextVisibleState.value && !isBufferingState.value && !isTrackDialogOpenState.value
                ) {

                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(horizontal = dimens.spacerSeven, vertical = 0.dp)
                            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = dimens.eleven),
                    ) {
                        // A null nextContent leaves an empty, padded box.
                        nextContent?.invoke()

                    }
                }
                if (isCastListOpenState.value) {
                    // Choosing a device connects and closes the list in one step. After that,
                    // isCastDeviceConnected decides what the next cast click shows.
                    CustomCastDeviceListDialog(
                        onDismiss = { isCastListOpenState.value = false }, onSelect = {
                            CastManager.connect(it)
                            isCastListOpenState.value = false
                        })
                }
                if (isCastDialogStopShownState.value) {
                    // Dismiss and cancel only close the dialog. Stop closes it first and then
                    // disconnects.
                    StopCastingDialog(
                        onDismiss = { isCastDialogStopShownState.value = false },
                        onCancel = { isCastDialogStopShownState.value = false },
                        onStop = {
                            isCastDialogStopShownState.value = false
                            CastManager.disconnect()
                        })
                }
            }
        }
    }


}
