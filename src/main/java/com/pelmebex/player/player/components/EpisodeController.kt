package com.pelmebex.player.player.components

import androidx.compose.foundation.background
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.media3.common.C
import com.pelmebex.player.R
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.TrackModel
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.appTypography

/**
 * Controls for on-demand playback: rewind, play/pause and forward in the middle, the seek bar with
 * the elapsed and total time, a row of track, speed, episode list, next, picture-in-picture and
 * orientation buttons at the bottom, and cast, add-to-playlist and share at the top end. Nothing is drawn in picture-in-picture mode. A spinner replaces
 * play/pause while showProgress or isLoading is set, and the seek bar moves only when isSeekable. A track picked from the
 * quality, audio or subtitle popup goes to onQualityTrackChange; the audio popup also passes the
 * track name to onAudioTrackChange and the subtitle popup calls onSubtitleSelected. The popups
 * open from the flag passed in (showSpeedMenu for the speed list) or from a tap, and close on
 * dismiss, which is reported through onDismiss. isControlsVisible, isMuted, hasPrevious,
 * showTopContent, topContent, sideContent and bottomContent are taken from Controller and not
 * drawn here.
 */
@Composable
fun EpisodeController(
    showProgress: Boolean = false,
    hasNext: Boolean = false,
    hasPrevious: Boolean = false,
    showSpeed: Boolean = false,
    isPlaying: Boolean,
    isControlsVisible: Boolean,
    duration: Long,
    currentTime: Long,
    isFullscreen: Boolean = false,
    onPlayPauseClick: () -> Unit,
    onForward: () -> Unit,
    onBackward: () -> Unit,
    onPipMode: () -> Unit,
    isInPipMode: Boolean = false,
    onOrientationChanged: () -> Unit,
    onLockToggle: (() -> Unit)? = null,
    onSubtitleClick: (() -> Unit)? = null,
    onTrackClick: (() -> Unit)? = null,
    showSpeedMenu: Boolean = false,
    onSpeedChange: ((String) -> Unit)? = null,
    speedLabel: String = "1x",
    showSpeedLabel: Boolean = false,
    onShareClick: (() -> Unit)? = null,
    onPlaylistClick: (() -> Unit)? = null,
    onNextClick: (() -> Unit)? = null,
    onCastClick: (() -> Unit)? = null,
    onFullscreenClick: (() -> Unit)? = null,
    onQualityClick: (() -> Unit)? = null,
    isSeekable: Boolean = false,
    onSubtitleSelected: (() -> Unit)? = null,
    isLoading: Boolean = false,
    onSeekStartChanging: (Long) -> Unit,
    onSeekChanged: (Long) -> Unit,
    isMuted: Boolean = true,
    onChapterClicked: (() -> Unit)? = null,
    onQualityTrackChange: ((TrackModel) -> Unit)? = null,
    onAudioTrackChange: ((String) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    sideContent: (() -> Unit)? = null,
    showTopContent: Boolean = false,
    topContent: (() -> Unit)? = null,
    footerContent: @Composable (() -> Unit)? = null,
    bottomContent: (() -> Unit)? = null,
) {
    if (isInPipMode) return

    val context = LocalContext.current
    val dimens = LocalCustomExoDimensions.current
    val color = LocalCustomExoColors.current

    // Keyed on the caller's flag, so a new value from the caller resets the popup; a tap opens it
    // and a dismiss closes it in between.
    var isSpeedExpanded by remember(showSpeedMenu) { mutableStateOf(showSpeedMenu) }
    var isQualityExpanded by remember { mutableStateOf(false) }
    var isAudioExpanded by remember { mutableStateOf(false) }
    var isSubtitleExpanded by remember { mutableStateOf(false) }

    // The position shown while the thumb is dragged; the seek itself is sent when the drag ends.
    var seekValue by remember { mutableLongStateOf(currentTime) }
    var isDragging by remember { mutableStateOf(false) }
    val shownTime = if (isDragging) seekValue else currentTime

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Black, Color.Transparent),
                    startY = Float.POSITIVE_INFINITY,
                    endY = 0f
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Cast, add to playlist and share at the top end
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(dimens.spacerDouble),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The cast button shows only when at least one device is listed.
            if (CastManager.castDeviceList.size > 0) {
                PlayerCastButton(
                    modifier = Modifier.size(dimens.spacerFive),
                    contentDescriptionRes = R.string.content_description_cast,
                    backgroundColor = color.transparentColor,
                    onClick = { onCastClick?.invoke() }
                )
                Spacer(Modifier.width(dimens.spacerDouble))
            }
            if (onPlaylistClick != null) {
                PlayerIconButton(
                    modifier = Modifier.size(dimens.spacerFive),
                    icon = R.drawable.add_to_playlist,
                    contentDescription = R.string.content_description_add_to_playlist,
                    onClick = onPlaylistClick
                )
                Spacer(Modifier.width(dimens.spacerDouble))
            }
            if (onShareClick != null) {
                PlayerIconButton(
                    modifier = Modifier.size(dimens.spacerFive),
                    icon = R.drawable.ic_share_icon_svg,
                    contentDescription = R.string.content_description_share,
                    onClick = onShareClick
                )
            }
        }

        // Rewind, play/pause and forward in the middle
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            PlayerIconButton(
                modifier = Modifier.size(dimens.spacerSix),
                icon = R.drawable.ic_rewind_svg,
                contentDescription = R.string.content_description_rewind,
                onClick = onBackward
            )
            Spacer(Modifier.width(dimens.spacerFour))
            if (showProgress || isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(dimens.spacerSix),
                    color = color.accentColor
                )
            } else {
                PlayerIconButton(
                    modifier = Modifier.size(dimens.spacerSix),
                    icon = if (isPlaying) R.drawable.ic_pause_svg else R.drawable.ic_play_svg,
                    contentDescription = R.string.str_play_pause,
                    onClick = onPlayPauseClick
                )
            }
            Spacer(Modifier.width(dimens.spacerFour))
            PlayerIconButton(
                modifier = Modifier.size(dimens.spacerSix),
                icon = R.drawable.ic_fast_forward_svg,
                contentDescription = R.string.content_description_forward,
                onClick = onForward
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .padding(horizontal = dimens.spacerDouble)
                .padding(bottom = dimens.spacer),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = PlayerUtils.convertMilliToTime(shownTime),
                    style = appTypography().bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.bodySmallTextSize
                    )
                )
                Spacer(Modifier.width(dimens.spacer))
                // Dragging moves the thumb and reports each value to onSeekStartChanging;
                // releasing sends the last value to onSeekChanged. The range is at least 1 ms
                // because the duration is negative or 0 until it is known.
                Slider(
                    modifier = Modifier.weight(1f),
                    value = shownTime.toFloat(),
                    onValueChange = {
                        isDragging = true
                        seekValue = it.toLong()
                        onSeekStartChanging(seekValue)
                    },
                    onValueChangeFinished = {
                        isDragging = false
                        onSeekChanged(seekValue)
                    },
                    valueRange = 0f..duration.coerceAtLeast(1L).toFloat(),
                    enabled = isSeekable,
                    colors = SliderDefaults.colors(
                        thumbColor = color.accentColor,
                        activeTrackColor = color.accentColor,
                        inactiveTrackColor = color.white.copy(0.3f)
                    )
                )
                Spacer(Modifier.width(dimens.spacer))
                Text(
                    text = PlayerUtils.convertMilliToTime(duration.coerceAtLeast(0L)),
                    style = appTypography().bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.bodySmallTextSize
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimens.spacerFive),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (onLockToggle != null) {
                    PlayerIconButton(
                        modifier = Modifier.size(dimens.spacerFive),
                        icon = R.drawable.ic_unlock,
                        contentDescription = R.string.str_lock,
                        onClick = onLockToggle
                    )
                    Spacer(Modifier.width(dimens.spacer))
                }

                // Subtitles: the text tracks, with "Disable" first
                IconButtonWithPopup(
                    modifier = Modifier.size(dimens.spacerFive),
                    expanded = isSubtitleExpanded,
                    iconRes = R.drawable.ic_subtitles_svg,
                    contentDescriptionRes = R.string.content_description_subtitle,
                    items = PlayerUtils.makeTrackArray(context, C.TRACK_TYPE_TEXT) ?: emptyList(),
                    onItemSelected = { track ->
                        onQualityTrackChange?.invoke(track as TrackModel)
                        onSubtitleSelected?.invoke()
                    },
                    onClick = {
                        isSubtitleExpanded = true
                        onSubtitleClick?.invoke()
                    },
                    onDismiss = {
                        isSubtitleExpanded = false
                        onDismiss?.invoke()
                    }
                )
                Spacer(Modifier.width(dimens.spacer))

                // Audio languages
                IconButtonWithPopup(
                    modifier = Modifier.size(dimens.spacerFive),
                    expanded = isAudioExpanded,
                    iconRes = R.drawable.ic_audio_svg,
                    contentDescriptionRes = R.string.content_description_audio_track,
                    items = PlayerUtils.makeTrackArray(context, C.TRACK_TYPE_AUDIO) ?: emptyList(),
                    onItemSelected = { track ->
                        track as TrackModel
                        onQualityTrackChange?.invoke(track)
                        onAudioTrackChange?.invoke(track.name.orEmpty())
                    },
                    onClick = {
                        isAudioExpanded = true
                        onTrackClick?.invoke()
                    },
                    onDismiss = {
                        isAudioExpanded = false
                        onDismiss?.invoke()
                    }
                )
                Spacer(Modifier.width(dimens.spacer))

                // Video quality
                IconButtonWithPopup(
                    modifier = Modifier.size(dimens.spacerFive),
                    expanded = isQualityExpanded,
                    iconRes = R.drawable.ic_quality_svg,
                    contentDescriptionRes = R.string.content_description_quality,
                    items = PlayerUtils.makeTrackArray(context, C.TRACK_TYPE_VIDEO) ?: emptyList(),
                    onItemSelected = { track ->
                        onQualityTrackChange?.invoke(track as TrackModel)
                    },
                    onClick = {
                        isQualityExpanded = true
                        onQualityClick?.invoke()
                    },
                    onDismiss = {
                        isQualityExpanded = false
                        onDismiss?.invoke()
                    }
                )
                Spacer(Modifier.width(dimens.spacer))

                // Playback speed, as the current label or as an icon
                if (showSpeed) {
                    val speeds = listOf(
                        PlayerUtils.VIDEO_SPEED_05,
                        PlayerUtils.VIDEO_SPEED_10,
                        PlayerUtils.VIDEO_SPEED_15,
                        PlayerUtils.VIDEO_SPEED_20
                    )
                    if (showSpeedLabel) {
                        TextButtonWithPopup(
                            modifier = Modifier
                                .width(dimens.spacerFive)
                                .height(dimens.spacerTriple),
                            selected = isSpeedExpanded,
                            defaultText = speedLabel,
                            list = speeds,
                            onSelected = { onSpeedChange?.invoke(it.toString()) },
                            onClick = { isSpeedExpanded = true },
                            onDismiss = {
                                isSpeedExpanded = false
                                onDismiss?.invoke()
                            }
                        )
                    } else {
                        IconButtonWithPopup(
                            modifier = Modifier.size(dimens.spacerFive),
                            expanded = isSpeedExpanded,
                            iconRes = R.drawable.ic_speed_svg,
                            contentDescriptionRes = R.string.content_description_speed,
                            items = speeds,
                            onItemSelected = { onSpeedChange?.invoke(it.toString()) },
                            onClick = { isSpeedExpanded = true },
                            onDismiss = {
                                isSpeedExpanded = false
                                onDismiss?.invoke()
                            }
                        )
                    }
                    Spacer(Modifier.width(dimens.spacer))
                }

                if (onChapterClicked != null) {
                    PlayerIconButton(
                        modifier = Modifier.size(dimens.spacerFive),
                        icon = R.drawable.ic_all_episodes,
                        contentDescription = R.string.content_description_episode_list,
                        onClick = onChapterClicked
                    )
                }

                Spacer(Modifier.weight(1f))

                if (hasNext) {
                    PlayerIconButton(
                        modifier = Modifier.size(dimens.spacerFive),
                        icon = R.drawable.ic_next_icon_svg,
                        contentDescription = R.string.str_next,
                        onClick = onNextClick
                    )
                    Spacer(Modifier.width(dimens.spacer))
                }
                PlayerIconButton(
                    modifier = Modifier.size(dimens.spacerFive),
                    icon = R.drawable.ic_pip_in_svg,
                    contentDescription = R.string.str_pip,
                    onClick = onPipMode
                )
                Spacer(Modifier.width(dimens.spacer))
                // onFullscreenClick wins over onOrientationChanged when both are given.
                PlayerIconButton(
                    modifier = Modifier.size(dimens.spacerFive),
                    icon = if (isFullscreen) R.drawable.ic_shrink_svg else R.drawable.ic_expand_svg,
                    contentDescription = if (isFullscreen) R.string.content_description_shrink
                    else R.string.content_description_expand,
                    onClick = onFullscreenClick ?: onOrientationChanged
                )
            }

            footerContent?.invoke()
        }
    }
}

@Preview
@Composable
private fun EpisodeControllerPreview() {
    EpisodeController(
        isPlaying = true,
        isControlsVisible = true,
        duration = 600_000L,
        currentTime = 65_000L,
        onPlayPauseClick = {},
        onForward = {},
        onBackward = {},
        onPipMode = {},
        onOrientationChanged = {},
        onSeekStartChanging = {},
        onSeekChanged = {}
    )
}
