/*
 * Draws a bottom-anchored mini audio player card with artwork, title and subtitle, close,
 * play/pause, optional rewind/forward, an add-to-playlist toggle, a seek bar with elapsed and
 * total time (or a live badge), and a mute toggle. It holds no playback logic of its own:
 * everything it shows comes from the AudioPlayerState passed in, and every tap is turned into an
 * AudioPlayerEvent or an AudioModel handed back through the two optional callbacks. The only local
 * state is the slider drag pair seekPosition and isSeeking, which keeps the thumb under the user's
 * finger until the drag ends and a single seek event is sent.
 */
package com.view.presentation.screens.main.components

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.audioplayer.common.PlayerState
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.pelmebex.audioplayer.presentation.player.AudioPlayerState
import com.pelmebex.audioplayer.utils.AudioUtilMethods
import com.pelmebex.player.utils.UtilMethodsExo
import com.view.R
import com.view.common.GetImageLoader
import com.view.presentation.widgets.RedRoundedBackgroundText
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the player can render with no state at all; in that case the
 * title is blank, the play icon is shown, the slider runs over 0..100, and neither the
 * rewind/forward/playlist group nor the live badge appears, because both isLive checks evaluate to
 * false when state or audioModel is null.
 */
@Composable
fun AudioPlayer(
    modifier: Modifier = Modifier,
    controller: NavHostController? = null,
    state: AudioPlayerState? = null,
    isAddedToPlaylist: Boolean = false,
    onEvent: ((AudioModel?) -> Unit)? = null,
    audioPlayerEvent: ((AudioPlayerEvent) -> Unit)? = null
) {
    val colors = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current
    val configuration = LocalConfiguration.current
    // Keying on configuration means the orientation is re-read only when a new Configuration
    // object arrives, for example on rotation.
    val orientation = remember(configuration) { configuration.orientation }
    val isLandscape = remember(orientation) {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
    // The slider range comes from this value, and remember is keyed on the raw duration, so a new
    // float state is created each time the player reports a different totalDuration; with no state
    // the range falls back to 0..100.
    val totalDurationVal =
        remember(state?.totalDuration) { mutableFloatStateOf(state?.totalDuration?.toFloat() ?: 100f) }
    // Keyed the same way as the duration, so every position update from the player replaces this
    // state; the slider ignores it while isSeeking is true.
    val currentPositionVal =
        remember(state?.currentPosition) { mutableFloatStateOf(state?.currentPosition?.toFloat() ?: 0f) }
    // Slider position while the user is dragging it
    var seekPosition by remember { mutableFloatStateOf(0f) }
    // True between the first onValueChange of a drag and onValueChangeFinished, and it decides
    // whether the slider shows seekPosition or the player's position.
    var isSeeking by remember { mutableStateOf(false) }
    // In landscape the card gets the fixed landscapeAudioPlayerWidth instead of stretching across
    // the screen; the caller's modifier is the base of both choices.
    val widthModifier = remember(isLandscape) {
        if (isLandscape) modifier.width(dimen.landscapeAudioPlayerWidth) else modifier.fillMaxWidth()
    }
    // Both branches yield Ltr, so the controls, seek bar and time labels keep the same
    // left-to-right order even under a right-to-left locale.
    val layoutDirection = remember {
        if (state?.audioModel?.isLive == true) LayoutDirection.Ltr else LayoutDirection.Ltr
    }

    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        // Only the top corners are rounded, and the horizontal padding is applied before the
        // background, so the black card is inset from the screen edges.
        Box(
            modifier = widthModifier
                .padding(horizontal = dimen.double)
                .background(
                    color = colors.black,
                    shape = RoundedCornerShape(
                        topStart = dimen.double,
                        topEnd = dimen.double
                    )
                )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimen.spacerDouble)
                    .padding(vertical = dimen.spacerDouble)
            ) {
                // Top row: artwork, then a weighted text column that takes the leftover width,
                // then the close icon pinned to the end.
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Album Art
                    GetImageLoader(
                        modifier = Modifier
                            .size(dimen.spacerTwelve)
                            .clip(RoundedCornerShape(dimen.one)),
                        imageUrl = state?.audioModel?.imgUrl.orEmpty(),
                        contentDescription = state?.audioModel?.title.orEmpty(),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(dimen.spacerFour))
                    // The column has the same fixed height as the artwork and centres its text
                    // vertically, so a missing subtitle leaves the title centred against the
                    // image.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .height(dimen.spacerTwelve),
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = state?.audioModel?.title.orEmpty(),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = colors.white,
                                fontSize = dimen.bodyLargeTextSize,
                                lineHeight = dimen.titleMediumLineHeight
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The subtitle and the spacer above it appear only when the subtitle is
                        // non-null and non-empty; it may wrap to two lines inside the fixed
                        // height.
                        state?.audioModel?.subTitle?.let { episodeNo ->
                            if (episodeNo.isNotEmpty()) {
                                Spacer(Modifier.height(dimen.spacerDouble))
                                Text(
                                    text = episodeNo,
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        color = colors.white.copy(alpha = 0.30f),
                                        fontSize = dimen.bodySmallTextSize,
                                        lineHeight = dimen.bodySmallLineHeight
                                    ),
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                    // The close action destroys the player rather than just pausing it;
                    // remembering on audioPlayerEvent keeps the same lambda instance until the
                    // callback itself changes.
                    val cancelOnStop: () -> Unit = remember(audioPlayerEvent) {
                        { audioPlayerEvent?.invoke(AudioPlayerEvent.DestroyPlayer) }
                    }
                    Icon(
                        painter = painterResource(R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_stop_audio),
                        modifier = Modifier
                            .size(dimen.spacerFive)
                            .noRippleClickable(onClick = cancelOnStop)
                            .padding(dimen.spacer),
                        tint = colors.white
                    )
                }
                // Bottom row, left to right: optional rewind, play/pause, optional forward and
                // playlist toggle, a weighted centre area with either the seek bar or the live
                // badge, and the volume toggle.
                Spacer(Modifier.height(dimen.spacerFour))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The rewind button is shown only when the loaded item is known to be
                    // non-live; a null state or model also hides it.
                    if (state?.audioModel?.isLive == false) {
                        Box(modifier = Modifier.size(dimen.spacerFive)) {
                            Icon(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .noRippleClickable(onClick = remember(audioPlayerEvent) {
                                        { audioPlayerEvent?.invoke(AudioPlayerEvent.OnRewindClicked) }
                                    })
                                    .padding(dimen.spacer),
                                painter = painterResource(R.drawable.rewind_30),
                                contentDescription = stringResource(com.pelmebex.player.R.string.content_description_rewind),
                                tint = colors.white
                            )
                        }
                        Spacer(Modifier.width(dimen.spacer))
                    }
                    // The fixed-size box keeps the row layout steady when the play/pause icon is
                    // swapped for a spinner.
                    Box(modifier = Modifier.size(dimen.spacerFive)) {
                        // While the player reports LOADING, the spinner replaces the button
                        // entirely, so no play or pause event can be sent until loading ends.
                        if (state?.playerState == PlayerState.LOADING) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(dimen.spacer)
                                    .align(Alignment.Center),
                                color = colors.white
                            )
                        } else {
                            Icon(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .noRippleClickable(onClick = remember(state, audioPlayerEvent) {
                                        {
                                            // The remember keys include state, so this lambda is
                                            // rebuilt whenever a new state arrives and reads the
                                            // current isPlaying; a null state is treated as not
                                            // playing and sends ResumeSong.
                                            if (state != null && state.isPlaying) {
                                                audioPlayerEvent?.invoke(AudioPlayerEvent.PauseSong)
                                            } else {
                                                audioPlayerEvent?.invoke(AudioPlayerEvent.ResumeSong)
                                            }
                                        }
                                    })
                                    .padding(dimen.spacer),
                                painter = painterResource(
                                    if (state != null && state.isPlaying) com.pelmebex.player.R.drawable.ic_pause_svg
                                    else R.drawable.ic_play_svg
                                ),
                                contentDescription = stringResource(R.string.content_description_play_button),
                                tint = colors.white
                            )
                        }
                    }
                    // Forward and the playlist toggle share the rewind button's non-live
                    // condition, so a live item shows only play/pause, the badge and volume.
                    if (state?.audioModel?.isLive == false) {
                        Spacer(Modifier.width(dimen.spacer))
                        Box(modifier = Modifier.size(dimen.spacerFive)) {
                            Icon(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .noRippleClickable(onClick = remember(audioPlayerEvent) {
                                        { audioPlayerEvent?.invoke(AudioPlayerEvent.OnFastForwardClicked) }
                                    })
                                    .padding(dimen.spacer),
                                painter = painterResource(R.drawable.forward_30),
                                contentDescription = stringResource(com.pelmebex.player.R.string.content_description_forward),
                                tint = colors.white
                            )
                        }
                        Spacer(Modifier.width(dimen.spacer))
                        // The tap hands the current AudioModel to onEvent rather than sending a
                        // player event; adding or removing it is left to the caller, which passes
                        // the result back as isAddedToPlaylist. The background sits after the
                        // click modifier and before the padding, so the accent fill covers the
                        // whole icon box while the glyph is inset, and the tint flips to black to
                        // stay visible on the accent.
                        Icon(
                            modifier = Modifier
                                .size(dimen.spacerFive)
                                .noRippleClickable(onClick = remember(onEvent, state) {
                                    { onEvent?.invoke(state.audioModel) }
                                })
                                .background(
                                    color = if (isAddedToPlaylist) colors.accentColor else colors.transparentColor,
                                    shape = RoundedCornerShape(dimen.quarter)
                                )
                                .padding(dimen.spacer),
                            painter = painterResource(R.drawable.add_to_playlist),
                            contentDescription = stringResource(R.string.content_description_add_to_playlist),
                            tint = if (isAddedToPlaylist) colors.black else colors.white
                        )
                    }
                    // The weight gives this box all the width left after the fixed-size buttons,
                    // so the seek bar grows or shrinks with how many controls are shown.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        // A live item shows a badge instead of a seek bar; a null isLive falls to
                        // the else branch and still shows the slider.
                        if (state?.audioModel?.isLive == true) {
                            RedRoundedBackgroundText(stringResource(R.string.live_live))
                        } else {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = dimen.spacerDouble),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // During a drag, onValueChange updates only local state, so the
                                // player is not sought on every frame. When the drag ends, the
                                // last value is truncated to a Long and sent once; for example,
                                // releasing at 45000.7 sends SeekSongToPosition(45000). After
                                // that, isSeeking is cleared and the thumb follows
                                // currentPositionVal again.
                                Slider(
                                    modifier = Modifier.weight(1f),
                                    value = if (isSeeking) seekPosition else currentPositionVal.floatValue,
                                    valueRange = 0f..totalDurationVal.floatValue,
                                    colors = SliderDefaults.colors(
                                        thumbColor = colors.white,
                                        activeTrackColor = colors.white,
                                        inactiveTrackColor = colors.progressTrackColor.copy(alpha = 0.3f)
                                    ),
                                    onValueChange = {
                                        isSeeking = true
                                        seekPosition = it
                                    },
                                    onValueChangeFinished = {
                                        UtilMethodsExo.logMethodExo(
                                            "onSeekChanged123_",
                                            "onValueChangeFinished $seekPosition"
                                        )
                                        audioPlayerEvent?.invoke(
                                            AudioPlayerEvent.SeekSongToPosition(seekPosition.toLong())
                                        )
                                        isSeeking = false
                                    }
                                )
                                Spacer(Modifier.height(dimen.spacerFour))
                                // Both labels format the player's values with convertMilliToTime,
                                // so position and duration are read as milliseconds; the elapsed
                                // label follows the player's position, not the thumb during a
                                // drag.
                                Text(
                                    text = AudioUtilMethods.convertMilliToTime(
                                        currentPositionVal.floatValue.toLong()
                                    ) + "/",
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = colors.white.copy(alpha = 1f),
                                        fontSize = dimen.bodySmallTextSize
                                    )
                                )
                                Text(
                                    text = AudioUtilMethods.convertMilliToTime(
                                        totalDurationVal.floatValue.toLong()
                                    ),
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = colors.white.copy(alpha = 1f),
                                        fontSize = dimen.bodySmallTextSize
                                    )
                                )
                            }
                        }
                    }
                    // The volume icon only reflects isMuted from the state, and the tap sends
                    // OnVolumeClicked, leaving the mute change to whatever handles that event.
                    Icon(
                        modifier = Modifier
                            .size(dimen.spacerFive)
                            .noRippleClickable(onClick = remember(audioPlayerEvent) {
                                { audioPlayerEvent?.invoke(AudioPlayerEvent.OnVolumeClicked) }
                            })
                            .padding(dimen.spacer),
                        painter = painterResource(
                            if (state != null && state.isMuted) R.drawable.ic_volume_off
                            else R.drawable.ic_volume_on
                        ),
                        contentDescription = stringResource(R.string.content_description_stop_audio),
                        tint = colors.white
                    )
                }
            }
        }
    }
}

/**
 * Renders the player with every default, which shows the no-state layout: blank text, the play
 * icon and a 0..100 slider.
 */
@CombinePreviews
@Composable
private fun AudioPlayerPreview() {
    AudioPlayer()
}
