/*
 * Draws a rounded, clickable banner button in one of two forms. It is either a fixed square
 * holding an optional icon, or, when withText is set, a pill of fixed height whose width follows
 * its icon and label. Both forms share the same click handling, background colour and corner
 * radius, and differ only in sizing and padding. A preview shows the square form.
 */
package com.view.presentation.widgets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The colour defaults read the theme's composition locals at the call site. A null onClick still
 * leaves the box clickable, but a tap then does nothing.
 */
@Composable
fun HomeBannerRoundButton(
    @DrawableRes icon: Int? = null,
    @StringRes contentDescription: Int? = null,
    text: String? = null,
    iconTint: Color = LocalCustomColors.current.appBg,
    backgroundColor: Color = LocalCustomColors.current.accentColor,
    onClick: (() -> Unit)? = null,
    withText: Boolean = false
) {
    val customColors = LocalCustomColors.current
    val customDims = LocalCustomDimensions.current

    // Modifier order matters here: size is set first so the background fills it, and clickable
    // comes before padding, so the padded margin is also part of the tap area.
    Box(
        modifier = Modifier
            .then(
                if (withText) {
                    // Only the height is fixed, so the width wraps the content plus
                    // customDims.double of padding on each side.
                    Modifier
                        .height(customDims.spacerEight)
                        .noRippleClickable { onClick?.invoke() }
                        .background(
                            backgroundColor,
                            RoundedCornerShape(customDims.half)
                        )
                        .padding(horizontal = customDims.double, vertical = 0.dp)
                } else {
                    // Without text the button is a fixed square. With icon null it is just an
                    // empty coloured square.
                    Modifier
                        .size(customDims.spacerEight)
                        .noRippleClickable { onClick?.invoke() }
                        .background(
                            backgroundColor,
                            RoundedCornerShape(customDims.half)
                        )
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        // The row is centred inside the box, and its children align to the top. An icon of size
        // double and a taller label will therefore share a top edge instead of being centred on
        // each other.
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start){
            icon?.let {
                // The label resolves in the same order here and in the Text below:
                // contentDescription wins over text, and the empty string is used when both are null.
                Icon(
                    painter = painterResource(it),
                    contentDescription = contentDescription?.let { stringResource(it) } ?: text ?: "",
                    modifier = Modifier.size(customDims.double),
                    tint = iconTint
                )
            }
            if (withText) {
                // The spacer is added even when icon is null, so the label then starts after a
                // gap.
                Spacer(Modifier.width(customDims.spacerDouble))
                // The label colour always comes from customColors.appBg rather than iconTint, so a
                // custom iconTint recolours only the icon.
                Text(
                    text = contentDescription?.let { stringResource(it) } ?: text ?: "",
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.appBg,
                        fontSize = customDims.bodyMediumTextSize,
                        fontWeight = FontWeight.W500
                    )
                )
            }
        }

        }
    }

@CombinePreviews
@Composable
private fun HomeBannerRoundButtonPreview() {
    // The two positional arguments fill icon and contentDescription. withText keeps its default of
    // false, so this preview renders the square form with no label.
    HomeBannerRoundButton(
        R.drawable.ic_play_svg, R.string.app_name
    )
}
