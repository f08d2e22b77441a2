/*
 * Renders a text label inside a filled, rounded, bordered box that responds to taps only when a
 * callback is supplied. Corner radius, border width, padding and font size come from
 * LocalCustomExoDimensions, and the fill and text colours come from LocalCustomExoColors.
 */
package com.pelmebex.player.player.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pelmebex.player.ui.ExoColor
import com.pelmebex.player.ui.ExoDimens
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.appTypography

@Composable
fun SkipButtonView(
    modifier: Modifier = Modifier,
    text: String,
    onClick: (() -> Unit)? = null
) {
    val dimens: ExoDimens = LocalCustomExoDimensions.current
    val color: ExoColor = LocalCustomExoColors.current
    Box(
        modifier = modifier
            .background(
                color = color.skipIntroBackgroundColor,
                shape = RoundedCornerShape(dimens.spacer)
            )
            .border(
                border = BorderStroke(dimens.oneDP, color.skipIntroBackgroundColor),
                shape = RoundedCornerShape(dimens.spacer)
            )
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = dimens.double, vertical = dimens.spacerDouble),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            style = appTypography().bodyMedium.copy(
                color = color.accentColor,
                fontSize = dimens.bodySmallTextSize
            ),
        )
    }
}
