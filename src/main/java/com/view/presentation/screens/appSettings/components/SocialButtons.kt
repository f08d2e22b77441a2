/*
 * Draws a rounded, accent-coloured button holding one black-tinted icon centred in a fixed-height
 * row, with colours and sizes read from the theme's composition locals. The outer Box takes the
 * caller's modifier, background and click handling, and the inner Row fills its width to centre
 * the icon. A preview renders it with sample resources.
 */
package com.view.presentation.screens.appSettings.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * onClick is optional; when it is null the button still takes taps through noRippleClickable, but
 * they do nothing.
 */
@Composable
fun SocialButtons(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    @StringRes descriptionRes: Int,
    onClick: (() -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current

    // The caller's modifier comes first, so any size or padding it sets shapes both the rounded
    // background and the tappable area.
    Box(
        modifier = modifier
            .background(
                color = color.accentColor,
                shape = RoundedCornerShape(dimens.spacer)
            )
            .noRippleClickable { onClick?.invoke() }
    ) {
        // The height from dimens.seven fixes the button's height, while its width follows the Box.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimens.seven),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The description string becomes the icon's accessibility label.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = stringResource(descriptionRes),
                modifier = Modifier.size(dimens.spacerFour),
                tint = color.black
            )
        }
    }
}

@CombinePreviews
@Composable
private fun SocialButtonsPreview() {
    SocialButtons(
        iconRes = R.drawable.ic_download,
        descriptionRes = R.string.profile_my_download
    )
}
