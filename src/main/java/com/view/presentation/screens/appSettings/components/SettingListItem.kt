/*
 * Draws one tappable settings row in Compose: a white-tinted leading icon, the title filling the
 * remaining width, and at the end either the subtitle in half-transparent white or, when there is
 * no subtitle and showArrow is true, an arrow icon rotated 180 degrees. The row sits in a box
 * whose no-ripple click handler forwards to onClick. Sizes and colors come from the theme's custom
 * dimension and color locals, so callers pass only resource ids, an optional subtitle and flags. A
 * preview renders one row with neither subtitle nor arrow.
 */
package com.view.presentation.screens.appSettings.components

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
 * Subtitle and arrow never appear together: showArrow is read only when subtitle is null.
 */
@Composable
fun SettingListItem(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @StringRes title: Int,
    subtitle: String? = null,
    showArrow : Boolean = true,
    onClick: (() -> Unit)? = null
) {

    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current



    Box(
        modifier = modifier.noRippleClickable {
            // A null onClick keeps the click modifier in place, but each tap then does nothing.
            onClick?.invoke()
        },
        contentAlignment = Alignment.TopStart,
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimens.spacerEleven)
                .padding(
                    start = dimens.zeroDP,
                    end = dimens.zeroDP
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                painter = painterResource(icon),
                contentDescription = stringResource(title),
                modifier = Modifier.size(dimens.spacerFour),
                tint = color.white
            )
            Spacer(Modifier.width(dimens.spacerDouble))

            Text(
                text = stringResource(title),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = color.white,
                    fontSize = dimens.bodyMediumTextSize,
                )
            )

            // The let block returns the Unit from Text, which is non-null, so the run branch
            // executes only when subtitle itself is null.
            subtitle?.let {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white.copy(.5f),
                        fontSize = dimens.bodySmallTextSize,
                    )
                )
            } ?: run {
                if (showArrow) {
                    // The arrow uses the title as its content description, as the leading icon
                    // does.
                    Icon(
                        painter = painterResource(R.drawable.ic_menu_right_arrow),
                        contentDescription = stringResource(title),
                        modifier = Modifier
                            .size(dimens.double)
                            .rotate(180f),
                        tint = color.white
                    )
                }
            }

        }
    }

}

@CombinePreviews
@Composable
private fun SettingListItemPreview() {
    // With subtitle null and showArrow false, the row shows only the icon and the title.
    SettingListItem(
        icon = R.drawable.ic_download,
        title = R.string.profile_my_download,
        subtitle = null,
        showArrow = false
    )
}
