/*
 * Draws a white-tinted drawable resource centred in a box and forwards taps to an optional
 * callback. Theme spacing and colours are read from the LocalCustomExoDimensions and
 * LocalCustomExoColors composition locals. Both the icon and its accessibility label are passed as
 * resource IDs and resolved during composition.
 */
package com.pelmebex.player.player.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelmebex.player.R
import com.pelmebex.player.ui.ExoColor
import com.pelmebex.player.ui.ExoDimens
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.utils.noRippleClickableExo

@Composable
fun PlayerIconButton(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @StringRes contentDescription: Int,
    onClick: (() -> Unit)? = null,
) {
    val dimens: ExoDimens = LocalCustomExoDimensions.current
    val color: ExoColor = LocalCustomExoColors.current

    Box(
        modifier = modifier
            .noRippleClickableExo { onClick?.invoke() },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = stringResource(id = contentDescription),
            modifier = Modifier.padding(dimens.spacer),
            tint = color.white
        )
    }
}


@Preview
@Composable
private fun PlayerIconButtonPreview() {
    // The preview passes no onClick, so tapping it does nothing.
    PlayerIconButton(
        modifier = Modifier.size(25.dp),
        icon = R.drawable.ic_share_icon_svg,
        contentDescription = R.string.content_description_expand
    )
}
