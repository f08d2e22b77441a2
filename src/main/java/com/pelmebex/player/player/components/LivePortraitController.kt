/*
 * Draws a live stream's portrait-mode overlay controls in Jetpack Compose. A bottom-anchored row
 * holds play/pause on the left and volume, expand and video-quality buttons on the right, over a
 * dark gradient. All state arrives as parameters, and taps are forwarded to caller callbacks, so
 * the composable keeps no state of its own. Icons and the quality popup change only when the
 * caller recomposes with new isPlaying, isVolumeOn or isQualityEnabled values. A preview renders
 * it with a paused state and empty or null handlers.
 */
package com.pelmebex.player.player.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import com.pelmebex.player.R
import com.pelmebex.player.models.TrackModel
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.lightColorTheme
import com.pelmebex.player.ui.mobileScreenSize
import com.pelmebex.player.utils.UtilMethodsExo

/**
 * When isHidden is true nothing is emitted at all, so the overlay takes no space and receives no
 * touches. Nullable callbacks are called with a safe call, so passing null makes that tap a no-op
 * rather than an error.
 */
@Composable
fun LivePortraitController(
    isHidden: Boolean = false,
    onPlayPauseClick: () -> Unit,
    isPlaying: Boolean,
    isVolumeOn: Boolean = true,
    onAuxClick: (() -> Unit)? = null,
    onOrientationChanged: () -> Unit,
    onVolumeClick: (() -> Unit)? = null,
    isQualityEnabled: Boolean = false,
    onPopupShown: (() -> Unit)? = null,
    onTrackSelected: ((TrackModel) -> Unit)? = null,
    onPopupDismissed: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Dimensions and colors are forced to mobileScreenSize and lightColorTheme here, overriding
    // any outer provider, so every dimens value read below comes from the mobile set.
    CompositionLocalProvider(
        LocalCustomExoDimensions provides mobileScreenSize,
        LocalCustomExoColors provides lightColorTheme
    ) {
        val dimens = LocalCustomExoDimensions.current
        val color = LocalCustomExoColors.current
        if (!isHidden) {
            // The parent fills the available area and aligns children to BottomCenter, which pins
            // the control row to the bottom edge. Its onSizeChanged only logs the measured size.
            // In the gradient child, startY at positive infinity means the bottom of the box, so
            // it shades from black at the bottom to transparent at the top, darkening the area
            // behind the buttons.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .onSizeChanged { intSize: IntSize ->
                        UtilMethodsExo.logMethodExo("qualityOffset123_parent_intSize", intSize)
                    }, // Parent box
                contentAlignment = Alignment.BottomCenter
            ) {
                // Gradient Background
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color.Black,
                                    Color.Transparent
                                ),
                                startY = Float.POSITIVE_INFINITY,
                                endY = 0f
                            )
                        )
                )

                // Main Content
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.spacerDouble),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) { // Row that contains all the below boxes
                    // Play/Pause Button (Left Side)
                    PlayerIconButton(
                        modifier = Modifier
                            .size(dimens.spacerFive),
                        icon = when {
                            // The icon shows the action a tap will perform: pause while playing,
                            // play while stopped.
                            isPlaying -> R.drawable.ic_pause_svg
                            else -> R.drawable.ic_play_svg
                        },

                        contentDescription = R.string.str_play_pause,

                        onClick = onPlayPauseClick
                    )
                    // With the outer row's SpaceBetween arrangement, this inner group is pushed to
                    // the right edge, opposite play/pause. Its bottom padding of spacerDouble adds
                    // space below these buttons only, not below play/pause.
                    Row(
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = 0.dp,
                                bottom = dimens.spacerDouble
                            ),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) { // Row that contains all the below boxes
                        PlayerIconButton(
                            modifier = Modifier
                            .size(dimens.spacerFive),
                            icon = when {
                                isVolumeOn -> R.drawable.ic_volume_on
                                else -> R.drawable.ic_volume_off
                            },
                            contentDescription = R.string.content_description_volume_button,
                        ) {
                            // A null onVolumeClick makes the volume button do nothing; the icon
                            // still reflects isVolumeOn.
                            onVolumeClick?.invoke()
                        }
                        Spacer(modifier = Modifier.width(dimens.spacerDouble))

                        // Expand/Collapse Button
                        PlayerIconButton(
                            modifier = Modifier
                                .size(dimens.spacerFive),
                            icon = R.drawable.ic_expand_svg,
                            contentDescription = R.string.content_description_shrink,
                            onClick = onOrientationChanged
                        )
                        Spacer(modifier = Modifier.width(dimens.spacerDouble))
                        // Video tracks are re-read through makeTrackArray on every recomposition.
                        // A null result becomes an empty list, so the quality popup receives no
                        // items instead of failing.
                        val trackArrayList = PlayerUtils.makeTrackArray(context, C.TRACK_TYPE_VIDEO)?: emptyList()
                        // The popup's open state is driven only by isQualityEnabled. Tapping the
                        // icon calls onPopupShown, and a dismiss calls onPopupDismissed, but
                        // neither opens or closes the popup by itself; the caller has to change
                        // isQualityEnabled. A chosen item is cast to TrackModel before it is
                        // passed to onTrackSelected.
                        IconButtonWithPopup(
                            modifier = Modifier.size(dimens.spacerFive),
                            expanded = isQualityEnabled,
                            iconRes = R.drawable.ic_quality_svg,
                            contentDescriptionRes = R.string.content_description_quality,
                            items = trackArrayList,
                            onItemSelected = { selectedTrack ->
                                onTrackSelected?.invoke(selectedTrack as TrackModel)
                            },
                            onClick = {
                                onPopupShown?.invoke()
                            },
                            onDismiss = {
                                onPopupDismissed?.invoke()
                            },
                        )
                    }
                }
            }
        }
    }
}


/**
 * The preview uses the Pixel 4a device profile with a dark background color. Because isPlaying is
 * false the play icon is shown, and the null handlers make the volume and quality taps no-ops.
 */
@Composable
@Preview(device = Devices.PIXEL_4A, backgroundColor = 0x333232)
private fun LivePortraitControllerPreview() {
    LivePortraitController(
        isHidden = false,
        onPlayPauseClick = {},
        isPlaying = false,
        onAuxClick = {},
        onOrientationChanged = {},
        onVolumeClick = null,
        isQualityEnabled = false,
        onPopupShown = null,
        onTrackSelected = null,
        onPopupDismissed = null
    )
}
