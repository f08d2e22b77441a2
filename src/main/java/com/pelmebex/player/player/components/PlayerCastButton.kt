/*
 * Draws a cast button whose icon is chosen from CastManager.castDeviceState each time it composes:
 * an animated icon while connecting, an "on" icon when connected, and an "off" icon otherwise. One
 * modifier chain adds the click handler, a rounded background and padding, and a centered Box
 * holds whichever icon applies.
 */
package com.pelmebex.player.player.components

import androidx.annotation.StringRes
import androidx.compose.animation.graphics.res.animatedVectorResource
import androidx.compose.animation.graphics.res.rememberAnimatedVectorPainter
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelmebex.player.R
import com.pelmebex.player.cast.CastDeviceState
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.utils.noRippleClickableExo

import kotlinx.coroutines.delay

@Composable
fun PlayerCastButton(
    modifier: Modifier = Modifier,
    @StringRes contentDescriptionRes: Int,
    padding: Dp = 0.dp,
    backgroundColor: Color = LocalCustomExoColors.current.white.copy(alpha = .45f),
    onClick: (() -> Unit)? = null,
) {
    val exoDimens = LocalCustomExoDimensions.current
    val exoColors = LocalCustomExoColors.current

    // Modifier order matters: padding comes after background, so the background fills the padded
    // area too. The click handler wraps the whole button, and a null onClick makes a tap do
    // nothing.
    val buttonModifier = modifier
        .noRippleClickableExo { onClick?.invoke() }
        .background(backgroundColor, RoundedCornerShape(exoDimens.half))
        .padding(padding)

    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.Center,
    ) {
        when (CastManager.castDeviceState) {
            CastDeviceState.CONNECTING -> {
                val image = AnimatedImageVector.animatedVectorResource(R.drawable.ic_cast_connecting_animated)
                // This state lives only inside the CONNECTING branch, so leaving and re-entering
                // that state starts it again at false.
                var atEnd by remember { mutableStateOf(false) }

                // Toggle the animation direction every second while connecting.
                LaunchedEffect(atEnd) {
                    // The effect is keyed on atEnd, so each flip cancels it and starts a new one,
                    // and the wait repeats for as long as the state is CONNECTING. The value goes
                    // false, then true after 1 s, then false after 2 s, so the painter plays the
                    // animation forward and then back.
                    delay(1000L)
                    atEnd = !atEnd
                }

                // Animated Vector Drawable.
                Image(
                    painter = rememberAnimatedVectorPainter(image, atEnd),
                    contentDescription = "",
                    modifier = Modifier.padding(exoDimens.spacer)
                )
            }

            CastDeviceState.CONNECTED -> {
                Icon(
                    painter = painterResource(id = R.drawable.ic_cast_on),
                    contentDescription = stringResource(id = contentDescriptionRes),
                    modifier = Modifier.padding(exoDimens.spacer),
                    tint = exoColors.white
                )
            }

            else -> {
                // This covers every state except CONNECTING and CONNECTED, showing the same white
                // tint and padding as the connected icon.
                Icon(
                    painter = painterResource(id = R.drawable.ic_cast_off),
                    contentDescription = stringResource(id = contentDescriptionRes),
                    modifier = Modifier.padding(exoDimens.spacer),
                    tint = exoColors.white
                )
            }
        }
    }
}

@Preview
@Composable
private fun PlayerCastButtonPreview() {
    // Leaves backgroundColor and onClick at their defaults, so the preview shows the translucent
    // white background and ignores taps.
    PlayerCastButton(
        modifier = Modifier.size(25.dp),
        contentDescriptionRes = R.string.content_description_expand
    )
}
