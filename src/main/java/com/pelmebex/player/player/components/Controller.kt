/*
 * Draws the player's control overlay and routes its many inputs and callbacks to one of three
 * controller layouts. The caller owns all playback state, such as playing, muted, locked, position
 * and menu flags, and passes it in on each recomposition. This composable keeps only a visibility
 * flag and the last seen screen orientation. Control flows top-down: the lock flag is checked
 * first, then the live flag, and for live streams the orientation picks a portrait or landscape
 * layout, while on-demand content always gets the episode layout. User actions leave only through
 * the passed lambdas, and several are forwarded under different parameter names.
 */
package com.pelmebex.player.player.components

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelmebex.player.R
import com.pelmebex.player.models.TrackModel

/**
 * Most callbacks are nullable and default to null, so a caller wires only the actions it supports.
 * Play/pause, forward, backward, picture-in-picture, orientation and both seek callbacks must
 * always be given, along with isControlsVisible, isPlaying, duration and position. Which
 * parameters take effect depends on the branch taken: for example, duration and position reach
 * only the episode layout.
 */
@Composable
fun Controller(
    isFullscreen: Boolean = false,
    isLive: Boolean = false,
    showProgress: Boolean = false,
    isInPipMode: Boolean = false,
    isControlsVisible: Boolean,
    isPlaying: Boolean,
    isMuted: Boolean = true,
    isLocked: Boolean = false,
    duration: Long,
    position: Long,
    onPlayPauseClick: () -> Unit,
    onForward: () -> Unit,
    onBackward: () -> Unit,
    onPipMode: () -> Unit,
    onOrientationChanged: () -> Unit,
    onLockToggle: (() -> Unit)? = null,
    onFullscreenClick: (() -> Unit)? = null,
    hasNext: Boolean = false,
    hasPrevious: Boolean = false,
    showSpeed: Boolean = false,
    onNextClick: (() -> Unit)? = null,
    onSpeedClick: (() -> Unit)? = null,
    onPreviousClick: (() -> Unit)? = null,
    onShareClick: (() -> Unit)? = null,
    onPlaylistClick: (() -> Unit)? = null,
    onCastClick: (() -> Unit)? = null,
    onSettingsClick: (() -> Unit)? = null,
    onSeekStartChanging: ((Long) -> Unit),
    onSeekChanged: ((Long) -> Unit),
    onSubtitleClick: (() -> Unit)? = null,
    onTrackClick: (() -> Unit)? = null,
    showSubtitles: Boolean = false,
    extraContent: @Composable (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    speedLabel: String = "1x",
    showSpeedLabel: Boolean = false,
    onSpeedSelected: ((String) -> Unit)? = null,
    isSpeedMenuVisible: Boolean = false,
    onQualityClick: (() -> Unit)? = null,
    onTrackSelected: ((TrackModel) -> Unit)? = null,
    isSeekable: Boolean = false,
    onSubtitleSelected: (() -> Unit)? = null,
    onLanguageSelected: ((String) -> Unit)? = null,
    isLoading: Boolean = false,
    onChapterClick: (() -> Unit)? = null,
    showTopContent: Boolean = false,
    topContent: (() -> Unit)? = null,
    bottomContent: (() -> Unit)? = null,
    sideContent: (() -> Unit)? = null,
    footerContent: @Composable (() -> Unit)? = null
) {
    val configuration = LocalConfiguration.current
    // Keyed on isControlsVisible, so the flag is rebuilt from the argument whenever the caller
    // changes it. With isControlsVisible false the whole overlay fades out, including the
    // play/pause button of the locked state.
    var showController by remember(isControlsVisible) { mutableStateOf(isControlsVisible) }
    // Re-created whenever the configuration changes so the layout follows the current orientation
    var screenOrientation by remember(configuration) { mutableIntStateOf(configuration.orientation) }

    // Fades the entire overlay in and out as one unit. Once the fade-out ends, none of the
    // branches below are composed, so no control can receive a click.
    AnimatedVisibility(
        visible = showController,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // Fills the player area so the child layouts can place their controls against its edges.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // While locked only a play/pause button is shown over a dimmed background
            if (isLocked) {
                // A black layer at 0.5 alpha dims the video while locked. No control in this
                // branch calls onLockToggle, so nothing here leaves the locked state.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The row is aligned to the center of the box, so the single button sits
                    // mid-screen even though the box itself aligns content to TopStart.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth().align(Alignment.Center),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Gives a fixed 50dp touch target. The image inside adds 10dp padding on
                        // each side, leaving 30dp for the icon.
                        IconButton(
                            onClick = {
                                onPlayPauseClick()
                            },
                            modifier = Modifier
                                .size(50.dp)
                        ) {
                            // The icon shows pause while isPlaying is true and play otherwise. A
                            // click only calls onPlayPauseClick, leaving the actual state change
                            // to the caller, which then recomposes with a new isPlaying.
                            Image(
                                painter = painterResource(
                                    id = if (isPlaying) R.drawable.ic_pause_svg
                                    else R.drawable.ic_play_svg
                                ),
                                contentDescription = stringResource(R.string.str_play_pause),
                                modifier = Modifier.padding(10.dp),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                }
            } else {
                // Live controllers get no duration, position, seek callbacks or lock toggle. The
                // portrait variant also gets no subtitle, track or share callbacks, so those
                // actions exist only in landscape (subtitle and track as its settings and channel
                // list buttons). Neither live variant gets the audio track callback.
                if (isLive) {
                    // Only ORIENTATION_PORTRAIT picks the portrait layout. Landscape and any other
                    // value, such as ORIENTATION_UNDEFINED, fall through to the landscape one. In
                    // landscape, showSubtitles marks the channel list as selected, and a null
                    // onShareClick becomes a share lambda that does nothing.
                    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
                        // Volume is passed as isVolumeOn, the inverse of isMuted, so isMuted false
                        // shows volume as on. isSpeedMenuVisible, onQualityClick and onDismiss
                        // drive this layout's quality popup, and onCastClick becomes its aux
                        // action.
                        LivePortraitController(
                            onPlayPauseClick = onPlayPauseClick,
                            isPlaying = isPlaying,
                            isVolumeOn = !isMuted,
                            onOrientationChanged = onOrientationChanged,
                            onAuxClick = onCastClick,
                            isQualityEnabled = isSpeedMenuVisible,
                            onPopupShown = onQualityClick,
                            onTrackSelected = onTrackSelected,
                            onPopupDismissed = onDismiss,
                        )
                    else
                        LiveLandscapeController(
                            onPlayPauseClick = onPlayPauseClick,
                            isPlaying = isPlaying,
                            isMuted = isMuted,
                            onOrientationChanged = onOrientationChanged,
                            onCastClick = onCastClick,
                            onSettingsClick = onSubtitleClick,
                            onChannelListClick = onTrackClick,
                            isChannelListSelected = showSubtitles,
                            extraContent = extraContent,
                            isQualityMenuExpanded = isSpeedMenuVisible,
                            onQualityClick = onQualityClick,
                            onQualitySelected = onTrackSelected,
                            onQualityDismiss = onDismiss,
                            onShare = { onShareClick?.invoke() },
                        )
                } else {
                    // Here position is passed as currentTime and isSpeedMenuVisible as
                    // showSpeedMenu. onTrackSelected becomes the quality track change and
                    // onLanguageSelected the audio track change. onSeekChanged is wrapped in a new
                    // lambda that forwards each seek value unchanged. isControlsVisible goes
                    // through as the caller gave it, not as the remembered showController.
                    EpisodeController(
                        showProgress = showProgress,
                        hasNext = hasNext,
                        hasPrevious = hasPrevious,
                        showSpeed = showSpeed,
                        isPlaying = isPlaying,
                        isControlsVisible = isControlsVisible,
                        duration = duration,
                        currentTime = position,
                        isFullscreen = isFullscreen,
                        onPlayPauseClick = onPlayPauseClick,
                        onForward = onForward,
                        onBackward = onBackward,
                        onPipMode = onPipMode,
                        isInPipMode = isInPipMode,
                        onOrientationChanged = onOrientationChanged,
                        onLockToggle = onLockToggle,
                        onSubtitleClick = onSubtitleClick,
                        onTrackClick = onTrackClick,
                        showSpeedMenu = isSpeedMenuVisible,
                        onSpeedChange = onSpeedSelected,
                        speedLabel = speedLabel,
                        showSpeedLabel = showSpeedLabel,
                        onShareClick = onShareClick,
                        onPlaylistClick = onPlaylistClick,
                        onNextClick = onNextClick,
                        onCastClick = onCastClick,
                        onFullscreenClick = onFullscreenClick,
                        onQualityClick = onQualityClick,
                        isSeekable = isSeekable,
                        onSubtitleSelected = onSubtitleSelected,
                        isLoading = isLoading,
                        onSeekStartChanging = onSeekStartChanging,
                        onSeekChanged = {
                            onSeekChanged(it)
                        },
                        isMuted = isMuted,
                        onChapterClicked = onChapterClick,
                        onQualityTrackChange = onTrackSelected,
                        onAudioTrackChange = onLanguageSelected,
                        onDismiss = onDismiss,
                        sideContent = sideContent,
                        showTopContent = showTopContent,
                        topContent = topContent,
                        footerContent = footerContent,
                        bottomContent = bottomContent
                    )
                }
            }
        }
    }
}

/**
 * Supplies only the required arguments, so every default applies: not live, not locked, muted and
 * not seekable. This renders the episode layout with zero duration and position, and every
 * callback is a no-op.
 */
@Preview
@Composable
private fun ControllerPreview() {
    Controller(
        isControlsVisible = true,
        isPlaying = true,
        duration = 0L,
        position = 0L,
        onPlayPauseClick = {},
        onForward = {},
        onBackward = {},
        onPipMode = {},
        onOrientationChanged = {},
        onSeekStartChanging = {},
        onSeekChanged = {}
    )
}
