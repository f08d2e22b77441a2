/*
 * Draws a white icon, optionally followed by its label, inside a row that reacts to taps without
 * any ripple or press highlight. One string resource serves as both the icon's accessibility
 * description and the visible label. Taps go to the optional callback.
 */
package com.pelmebex.player.player.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelmebex.player.R

@Composable
fun ControlSettingButton(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @StringRes text: Int,
    showText: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on onClick, so the lambda is rebuilt only when the callback changes. With a null
    // callback the row stays clickable, but a tap does nothing.
    val onClickAction: () -> Unit = remember(onClick) {
        {
            onClick?.invoke()
        }
    }
    Row(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClick = onClickAction,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painterResource(icon),
            contentDescription = stringResource(text),
            modifier = Modifier
                .size(25.dp),
            tint = Color.White
        )
        // The row aligns to the top, so the label is centred separately against the 25dp icon.
        if (showText) {
            Spacer(Modifier.width(10.dp))
            Text(
                text = stringResource(text),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = Color.White
            )
        }
    }
}

@Preview
@Composable
private fun ControlSettingPreview() {
    // Uses the defaults, so it shows the icon alone with no click handler.
    ControlSettingButton(
        icon = R.drawable.ic_play_svg,
        text = R.string.str_play_pause
    )
}
