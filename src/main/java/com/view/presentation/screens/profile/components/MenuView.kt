/*
 * Draws one tappable menu row with a leading icon, a title and a trailing arrow, all tinted with
 * the theme's white. Sizes and colours come from the custom dimension and colour composition
 * locals, so the row follows whatever theme wraps it. A preview renders the row with sample
 * resources.
 */
package com.view.presentation.screens.profile.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The click lambda calls onClick only when it is non-null. With the default null, a tap on the row
 * does nothing.
 */
@Composable
fun MenuView(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @StringRes title: Int,
    onClick: (() -> Unit)? = null
) {
    // Both values are read during composition from the nearest theme provider, so every size and
    // tint below follows that provider.
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    Box(
        modifier = modifier.noRippleClickable { onClick?.invoke() },
        contentAlignment = Alignment.TopStart
    ) {
        // The row has a fixed height of spacerEleven, and its content is centred vertically. The
        // end padding of spacerFour keeps the arrow inset from the row's right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimens.spacerEleven)
                .padding(end = dimens.spacerFour),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = stringResource(title),
                modifier = Modifier.size(dimens.spacerFour),
                tint = colors.white
            )
            Spacer(Modifier.width(dimens.spacerDouble))
            // weight(1f) gives the title all the width left over by the icon, spacer and arrow,
            // which pushes the arrow to the end of the row.
            Text(
                text = stringResource(title),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = colors.white,
                    fontSize = dimens.bodyMediumTextSize
                )
            )
            // Trailing arrow, flipped by 180 degrees
            Icon(
                painter = painterResource(R.drawable.ic_menu_right_arrow),
                contentDescription = stringResource(title),
                modifier = Modifier
                    .size(dimens.double)
                    .rotate(180f),
                tint = colors.white
            )
        }
    }
}

/**
 * No onClick is passed, so the preview row uses the null default and ignores taps.
 */
@CombinePreviews
@Composable
private fun MenuViewPreview() {
    MenuView(
       icon = R.drawable.ic_menu_right_arrow,
        title = R.string.app_name
    )
}
