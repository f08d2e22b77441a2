/*
 * Draws a full-screen landscape overlay for live playback. It has a brightness slider on the left,
 * a volume slider on the right, and a bottom row with play/pause, a slot for caller content, a
 * channel-list toggle, an optional cast button, a quality popup and a share button. Brightness and
 * volume live in local remembered float state seeded from PlayerUtils, and each slider move writes
 * the new value straight back through PlayerUtils. Every other action is hoisted: taps only invoke
 * the caller's nullable callbacks, and the caller owns flags such as isPlaying,
 * isChannelListSelected and isQualityMenuExpanded, recomposing with new values to change what is
 * shown.
 */
package com.pelmebex.player.player.components

import android.app.Activity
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.media3.common.C
import com.pelmebex.player.R
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.TrackModel
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.ui.lightColorTheme
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.mobileScreenSize
import com.pelmebex.player.utils.noRippleClickableExo

/**
 * Stateless apart from the two slider values. Each nullable callback is invoked with a safe call,
 * so passing null leaves that button visible but inert.
 */
@Composable
fun LiveLandscapeController(
    isLive: Boolean = false,
    onPlayPauseClick: () -> Unit,
    isPlaying: Boolean,
    showControls: Boolean = true,
    onDismissClick: (() -> Unit)? = null,
    onOrientationChanged: () -> Unit,
    onPipClick: (() -> Unit)? = null,
    onSettingsClick: (() -> Unit)? = null,
    onChannelListClick: (() -> Unit)? = null,
    isChannelListSelected: Boolean = false,
    extraContent: (@Composable () -> Unit)? = null,
    isQualityMenuExpanded: Boolean = false,
    onQualityDismiss: (() -> Unit)? = null,
    onQualitySelected: ((TrackModel) -> Unit)? = null,
    isMuted: Boolean = false,
    onCloseClick: (() -> Unit)? = null,
    onShare: ((String) -> Unit)? = null,
    onQualityClick: (() -> Unit)? = null,
    onCastClick: (() -> Unit)? = null,

    ) {

    // Needed both to read and write screen brightness and to build the video quality track list
    // further down.
    val context = LocalContext.current

    // Seeded once when the composable enters composition, since remember has no keys; with no
    // player instance the slider starts at 0f, and volume changes made elsewhere are not picked up
    // until this composable is recreated.
    val currentVolume = remember { mutableFloatStateOf(PlayerUtils.playerInstance?.volume ?: 0f) }

    // Also read only once per entry into composition, so brightness changed outside this overlay
    // is not reflected in the slider.
    val currentBrightness = remember {
        mutableFloatStateOf(PlayerUtils.getCurrentBrightness(context))
    }

    // Forces mobile dimensions and the light colour set for this subtree, whatever the caller's
    // composition provides.
    CompositionLocalProvider(
        LocalCustomExoDimensions provides mobileScreenSize,
        LocalCustomExoColors provides lightColorTheme,
    ) {
        // Read inside the provider block so these resolve to the values just provided, not the
        // outer ones.
        val dimens = LocalCustomExoDimensions.current
        val color = LocalCustomExoColors.current

        // Outer container acts as an 80% black scrim over the video; its children are placed with
        // explicit align calls.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.8f)),
            contentAlignment = Alignment.TopStart
        ) {

            // Spans the full width so the two slider columns can be pinned to opposite edges with
            // CenterStart and CenterEnd.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.five)
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {
                // Brightness control on left
                Column(
                    modifier = Modifier.align(Alignment.CenterStart),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_brightness),
                        contentDescription = "",
                        modifier = Modifier.size(dimens.spacerTriple),
                        tint = color.white,
                    )

                    Spacer(modifier = Modifier.height(dimens.spacer))

                    // The range starts at 0.01 rather than 0, so the value passed to setBrightness
                    // is never below 0.01.
                    VerticalSlider(
                        value = currentBrightness.floatValue,
                        modifier = Modifier
                            .width(dimens.twelve)
                            .height(dimens.five),
                        onValueChange = remember(context) {
                            {
                                // State is updated before the platform call, so the thumb follows
                                // the drag even when the brightness cannot be applied.
                                currentBrightness.floatValue = it

                                // Brightness is pushed only when the context is an Activity
                                // (smart-cast here); otherwise only the slider moves.
                                if (context is Activity) {
                                    PlayerUtils.setBrightness(context, it)
                                }
                            }
                        },
                        valueRange = .01f..1f,
                        onValueChangeFinished = {},
                        colors = SliderDefaults.colors(
                            thumbColor = color.white,
                            activeTrackColor = color.white,
                            inactiveTrackColor = color.white.copy(0.3f)
                        )
                    )

                }

                // Volume control on right
                Column(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_volume_control_player),
                        contentDescription = "",
                        modifier = Modifier.size(dimens.spacerTriple),
                        tint = color.white,
                    )

                    Spacer(modifier = Modifier.height(dimens.spacer))

                    // Volume uses the full 0..1 range and is written to the shared player on every
                    // change; if playerInstance is null, only the local slider state changes.
                    VerticalSlider(
                        value = currentVolume.floatValue,
                        modifier = Modifier
                            .width(dimens.twelve)
                            .height(dimens.four),
                        onValueChange = {
                            currentVolume.floatValue = it
                            PlayerUtils.playerInstance?.setVolume(currentVolume.floatValue)
                        },
                        valueRange = 0f..1f,
                        onValueChangeFinished = {},
                        colors = SliderDefaults.colors(
                            thumbColor = color.white,
                            activeTrackColor = color.white,
                            inactiveTrackColor = color.white.copy(0.3f)
                        )
                    )

                }
            }

            // Control buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spacerSeven)
                    .padding(bottom = dimens.spacerFour)
                    .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Play Pause
                PlayerIconButton(
                    icon = if (isPlaying) R.drawable.ic_pause_svg else R.drawable.ic_play_svg,
                    contentDescription = R.string.str_play_pause,
                    onClick = { onPlayPauseClick() },
                    modifier = Modifier.size(dimens.spacerFive),
                )

                Spacer(Modifier.width(dimens.spacerDouble))

                // Weight 1f takes all width left between play/pause and the right-hand group,
                // pushing that group to the end even when extraContent is null and the box is
                // empty.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    extraContent?.invoke()
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // The clickable modifier comes before the background, so the whole square
                    // reacts to taps; selection swaps the accent background with a black icon for
                    // a transparent one with a white icon.
                    Box(
                        modifier = Modifier
                            .size(dimens.spacerFive)
                            .noRippleClickableExo {
                                onChannelListClick?.invoke()
                            }
                            .background(
                                color = if (isChannelListSelected) color.accentColor else color.transparentColor,
                                shape = RoundedCornerShape(dimens.quarter)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_all_channels),
                            contentDescription = stringResource(R.string.content_description_channel_list),
                            modifier = Modifier.padding(dimens.spacer),
                            tint = if (isChannelListSelected) color.black else color.white,
                        )
                    }

                    Spacer(Modifier.width(dimens.spacerDouble))

                    // Checked on each composition, so the cast button and its trailing spacer
                    // appear only while the device list has at least one entry.
                    if (CastManager.castDeviceList.size > 0) {
                        // Cast

                        PlayerCastButton(
                            modifier = Modifier.size(dimens.spacerFive),
                            contentDescriptionRes = R.string.content_description_cast,
                            onClick = {
                                onCastClick?.invoke()
                            },
                            backgroundColor = color.transparentColor,

                            )

                        Spacer(Modifier.width(dimens.spacerDouble))

                    }

                    // Rebuilt from the current video tracks on every recomposition; a null result
                    // becomes an empty list so the popup always gets a list.
                    val qualityTracks = PlayerUtils.makeTrackArray(
                        context, C.TRACK_TYPE_VIDEO
                    ) ?: emptyList()

                    // Open and closed state is owned by the caller: onClick asks it to open via
                    // onQualityClick, onDismiss asks it to close, and a chosen item is cast back
                    // to TrackModel before being handed to onQualitySelected.
                    IconButtonWithPopup(
                        modifier = Modifier.size(dimens.spacerFive),
                        expanded = isQualityMenuExpanded,
                        iconRes = R.drawable.ic_quality_svg,
                        contentDescriptionRes = R.string.content_description_quality,
                        onItemSelected = { track ->
                            onQualitySelected?.invoke(track as TrackModel)
                        },
                        items = qualityTracks,
                        onDismiss = {
                            onQualityDismiss?.invoke()
                        },
                        onClick = {
                            onQualityClick?.invoke()
                        }
                    )

                    // The share button after this spacer always passes the fixed string "unknown"
                    // to onShare and does nothing when onShare is null.
                    Spacer(Modifier.width(dimens.spacerDouble))

                    // Share
                    PlayerIconButton(
                        modifier = Modifier.size(dimens.spacerFive),
                        icon = R.drawable.ic_share_icon_svg,
                        contentDescription = R.string.content_description_share,
                        onClick = {
                            onShare?.invoke("unknown")
                        }
                    )

                }
            }
        }
    }
}

/**
 * Supplies only the required callbacks plus onDismissClick; every other parameter uses its
 * default, so the preview shows the paused icon, no selected channel list and a closed quality
 * menu.
 */
@Preview
@Composable
private fun LiveLandscapeControllerPreview() {
    LiveLandscapeController(
        isPlaying = false,
        onPlayPauseClick = {},
        onDismissClick = {},
        onOrientationChanged = {},
    )
}
