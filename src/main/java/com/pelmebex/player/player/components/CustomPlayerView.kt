/*
 * Hosts a Media3 PlayerView inside a Compose Box and turns taps on it into player actions. A
 * single tap goes to onPlayerClick. A double tap on the left or right half adds 10-second steps to
 * a pending seek, shows it as an animated label, and hands the total to onBackward or onForward
 * once taps stop for 800 ms. The Box stacks its children so that later ones draw on top: the video
 * surface, the seek labels, the loading spinner, the watermark, then the ad overlay. An error
 * state replaces all of that with a message and stops the player.
 */
package com.pelmebex.player.player.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.pelmebex.player.R
import com.pelmebex.player.models.AnimatedAdsPlayerModel
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.appTypography
import com.pelmebex.player.utils.UtilMethodsExo

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Callers own playerView and player. The surface only shows whichever player is passed, and the
 * seek callbacks get the accumulated milliseconds but do no seeking here.
 */
@Composable
fun CustomPlayerView(
    modifier: Modifier = Modifier ,
    player: ExoPlayer? = null,
    isLive : Boolean = false ,
    isTrailer : Boolean = false,
    playerView: PlayerView,
    onPlayerClick: () -> Unit,
    showLoading: Boolean = true,
    errorMessage: String? = null,
    hideOverlays: Boolean = false,
    showWatermark: Boolean = false,
    showAdOverlay: Boolean = false,
    showError: Boolean = false,
    model: AnimatedAdsPlayerModel? = null,
    onForward: ((Long) -> Unit)? = null,
    onBackward: ((Long) -> Unit)? = null,
    watermarkImage: @Composable ((width: Int, height: Int) -> Unit)? = null,
    adOverlay: @Composable ((model: AnimatedAdsPlayerModel?, boxWith: Int, boxHeight: Int) -> Unit)? = null,
    size: VideoSize? = null
) {

    val context = LocalContext.current
    val customExoColors = LocalCustomExoColors.current
    // Supplies the text sizes and the spacer width used by the seek labels and the error message.
    val dimension = LocalCustomExoDimensions.current
    // The scope is tied to this composition, so the seek, hide and nudge jobs launched from the
    // tap handler end when the view leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Recomputed only when size changes. A null size reaches the watermark and ad overlay as 0 by
    // 0.
    val videoSize = remember(size) {
        size
    }

    /* Animation state */
    var showForward by remember { mutableStateOf(false) }
    // These flags decide whether each label row is composed at all. The alpha animations below
    // fade toward whichever flag is set.
    var showBackward by remember { mutableStateOf(false) }

    // Briefly set to true to push the arrow icon 16 dp outward. Once the flag goes back to false,
    // the icon returns to its place.
    var forwardTrigger by remember { mutableStateOf(false) }
    var backwardTrigger by remember { mutableStateOf(false) }

    /* Absolute seek accumulation */
    var forwardSeekMs by remember { mutableStateOf(0L) }
    // Pending seek amounts in milliseconds. Each double tap on a side adds 10000 to that side and
    // clears the other side.
    var backwardSeekMs by remember { mutableStateOf(0L) }

    // One job is shared by both directions. A tap on the other side within 800 ms cancels the
    // first side's pending callback, and because that side's amount is also zeroed, it is never
    // delivered. For example, a left tap followed by a right tap yields only onForward(10000).
    var seekResetJob by remember { mutableStateOf<Job?>(null) }
    var hideJob by remember { mutableStateOf<Job?>(null) }

    // pointerInput(Unit) never restarts its gesture block, so these wrappers let the long-lived
    // lambdas read the latest parameters instead of the values from the first composition.
    val currentIsLive by rememberUpdatedState(isLive)
    val currentIsTrailer by rememberUpdatedState(isTrailer)
    val currentOnForward by rememberUpdatedState(onForward)
    val currentOnBackward by rememberUpdatedState(onBackward)
    val currentOnPlayerClick by rememberUpdatedState(onPlayerClick)

    // The fade takes 400 ms, which is longer than the 250 ms icon nudge, so the label is still
    // fading in while the arrow springs back.
    val forwardAlpha by animateFloatAsState(
        targetValue = if (showForward) 1f else 0f,
        animationSpec = tween(400, easing = FastOutSlowInEasing)
    )

    val backwardAlpha by animateFloatAsState(
        targetValue = if (showBackward) 1f else 0f,
        animationSpec = tween(400, easing = FastOutSlowInEasing)
    )

    // The forward arrow moves right (positive x) and the backward arrow moves left (negative x),
    // each over 250 ms.
    val forwardOffset by animateDpAsState(
        targetValue = if (forwardTrigger) 16.dp else 0.dp,
        animationSpec = tween(250, easing = LinearOutSlowInEasing)
    )

    val backwardOffset by animateDpAsState(
        targetValue = if (backwardTrigger) (-16).dp else 0.dp,
        animationSpec = tween(250, easing = LinearOutSlowInEasing)
    )

    val adsModel = remember(model) {
        model
    }

    Box(
        modifier = modifier.testTag("VideoPlayerParent")
            .pointerInput(Unit) {
                // Because onDoubleTap is supplied, detectTapGestures delivers onTap only after the
                // double-tap window passes without a second tap, so a double tap never also counts
                // as a player click.
                detectTapGestures(
                    onDoubleTap = { offset ->
                        if(!currentIsLive && !currentIsTrailer) {
                            UtilMethodsExo.logMethodExo("player1234_onTap",
                                "onTap"
                            )
                            // Left half of the view seeks backward, right half seeks forward
                            val isLeft = offset.x < this.size.width / 2

                            // Example: three quick double taps on the left give 10000, 20000 and
                            // then 30000. The label reads -30, and 800 ms after the last tap
                            // onBackward(30000) runs.
                            if (isLeft) {
                                backwardSeekMs += 10_000L
                                forwardSeekMs = 0L

                                showBackward = true
                                showForward = false

                                // Reset animation triggers
                                forwardTrigger = false
                                // Clears any nudge left from an earlier tap before the coroutine
                                // below starts a fresh one.
                                backwardTrigger = false

                                coroutineScope.launch {
                                    if (showBackward) {
                                        backwardTrigger = true
                                        // The 250 ms hold matches the offset tween, so the arrow
                                        // finishes moving out before it is sent back.
                                        delay(250L)
                                        backwardTrigger = false
                                    }
                                }

                                // Restarting the timer on every tap makes the callback wait for
                                // 800 ms without taps, so a burst of taps produces one call.
                                seekResetJob?.cancel()
                                seekResetJob = coroutineScope.launch {
                                    delay(800L)
                                    // backwardSeekMs is read when the delay ends, so every tap
                                    // that arrived before then is included.
                                    currentOnBackward?.invoke(backwardSeekMs)
                                    showBackward = false
                                    // Resetting after delivery means the next burst starts again
                                    // from 10 seconds.
                                    backwardSeekMs = 0L
                                }

                            } else {
                                forwardSeekMs += 10_000L
                                backwardSeekMs = 0L

                                showForward = true
                                showBackward = false

                                // Reset animation triggers
                                forwardTrigger = false
                                backwardTrigger = false

                                coroutineScope.launch {
                                    if (showForward) {
                                        forwardTrigger = true
                                        delay(250L)
                                        forwardTrigger = false
                                    }
                                }

                                // Same restart rule as the backward branch: the pending forward
                                // total goes out only after 800 ms without another double tap.
                                seekResetJob?.cancel()
                                seekResetJob = coroutineScope.launch {
                                    delay(800L)
                                    currentOnForward?.invoke(forwardSeekMs)
                                    showForward = false
                                    forwardSeekMs = 0L
                                }
                            }

                            // Each later tap cancels this hide job, so only the last tap's 1000
                            // ms timer clears both labels.
                            hideJob?.cancel()
                            // Normally the 800 ms job has already hidden the active label. This
                            // later timer clears both flags in case a label is still showing.
                            hideJob = coroutineScope.launch {
                                delay(1000L)
                                showForward = false
                                showBackward = false
                            }
                        }
                    },

                    onTap = {
                        currentOnPlayerClick.invoke()
                    }
                )
            }
    ) {

        // showError alone shows an empty message. This check runs on every recomposition, so
        // stop() is called each time while the error stays. The return leaves CustomPlayerView, so
        // the surface, spinner and overlays are not drawn, though the tap handling on the Box
        // still applies.
        if (errorMessage != null || showError) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = errorMessage ?: "",
                style = appTypography().bodySmall.copy(
                    color = customExoColors.white,
                    fontSize = dimension.bodyMediumTextSize,
                    textAlign = TextAlign.Center
                )
            )
            player?.stop()
            return
        }

        /** Player surface */
         AndroidView(
            factory = {
                playerView.apply {
                    // The factory runs once. Turning off the built-in controller leaves taps to
                    // the Compose gesture detector above.
                    player?.let { setPlayer(it) }
                    useController = false
                }
            },
             modifier = Modifier
                 .fillMaxSize()
                 .onGloballyPositioned { layoutCoordinates ->
                     PlayerUtils.pipVideoViewBounds =
                         (layoutCoordinates.boundsInWindow().toAndroidRect())
                     // Every layout or position change writes the surface's window bounds into
                     // PlayerUtils.pipVideoViewBounds.
                     UtilMethodsExo.logMethodExo("player1234_pipVideoViewBounds",
                         PlayerUtils.pipVideoViewBounds
                     )
                 },

            update = { view -> view.setPlayer(player)
                             view.subtitleView?.setBottomPaddingFraction(0.5f)}
        )

        // Two equal-weight boxes split the width in half, matching the isLeft test in the
        // double-tap handler, so each label shows on the side that was tapped.
        Row(
            modifier = Modifier
                .fillMaxSize(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            /* Backward Animation (Left Side) */
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                if (showBackward) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(backwardAlpha),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.rewind_back_arrow),
                            contentDescription = "",
                            modifier = Modifier.offset(x = backwardOffset),
                            tint = customExoColors.white
                        )
                        Spacer(Modifier.width(dimension.spacerFour))
                        // Shows whole seconds, so 20000 ms shows as -20.
                        Text(
                            text = "-${backwardSeekMs / 1000}",
                            color = customExoColors.white,
                            fontSize = dimension.headerMediumTextSize
                        )
                    }
                }
            }

            /* Forward Animation (Right Side) */
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                if (showForward) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(forwardAlpha),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Example: forwardSeekMs of 30000 shows as +30.
                        Text(
                            text = "+${forwardSeekMs / 1000}",
                            color = customExoColors.white,
                            fontSize = dimension.headerMediumTextSize
                        )
                        Spacer(Modifier.width(dimension.spacerFour))
                        Icon(
                            painter = painterResource(R.drawable.fast_forward_right_arrow),
                            contentDescription = "",
                            modifier = Modifier.offset(x = forwardOffset),
                            tint = customExoColors.white
                        )
                    } } } }

        // Drawn after the labels, so the spinner sits above them whenever showLoading is true.
        if (showLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(50.dp),
                color = customExoColors.accentColor
            )
        }

        UtilMethodsExo.logMethodExo("watermark1234_watermarkImage", watermarkImage)
        UtilMethodsExo.logMethodExo("watermark1234_videoActualSize", "${videoSize?.width} ---- ${videoSize?.height}")

        watermarkImage?.let {
            if (showWatermark && !hideOverlays) {
                UtilMethodsExo.logMethodExo("watermark1234_videoActualSize", "ifff")
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The slot gets the video's pixel size, or 0 by 0 when it is unknown, so it
                    // can scale itself to the video rather than to the Box.
                    it(videoSize?.width ?: 0, videoSize?.height ?: 0)
                }
            }
        }

        // Both slots are skipped when hideOverlays is true, even if showWatermark or showAdOverlay
        // is set.
        adOverlay?.let {
            if (showAdOverlay && !hideOverlays) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Composed last, so the ad overlay draws above the watermark and every other
                    // layer.
                    it(adsModel, videoSize?.width?:0, videoSize?.height?:0)
                }
            }
        }
    }
}

/* ---------- Preview ---------- */

@Preview
@Composable
private fun PlayerViewPreview() {
    // With no player passed, the surface stays empty. showLoading keeps its default of true, so
    // only the spinner shows.
    val modifier = Modifier.fillMaxSize()
    val context = LocalContext.current
    val playerView = PlayerView(context)
    CustomPlayerView(
        modifier = modifier,
        playerView = playerView,
        onPlayerClick = {}
    )
}
