/*
 * A composable that shows a text label in bold white on a rounded, filled pill whose color
 * defaults to the theme's red. Colors and sizes come from the custom composition locals, so the
 * badge follows the surrounding theme, and a preview renders it with a string resource.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun RedRoundedBackgroundText(
    text: String, backgroundColor: Color = LocalCustomColors.current.red
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    // Padding comes after background and border in the modifier chain, so the fill and outline
    // cover the padded area. Moving padding first would shrink the pill tightly around the text.
    Box(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(dimens.half))
            .border(dimens.oneDP, color.transparentColor, RoundedCornerShape(dimens.half))
            .padding(horizontal = dimens.one, vertical = dimens.quarter),
        contentAlignment = Alignment.TopStart,
    ) {

        // The style starts from bodyLarge but replaces its color, size and weight.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge.copy(
                color = color.white,
                fontSize = dimens.labelMediumTextSize,
                fontWeight = FontWeight.W700
            )
        )

    }
}


@CombinePreviews
@Composable
private fun RedRoundedBackgroundTextPreview() {
    // The preview relies on the default background.
    RedRoundedBackgroundText(stringResource(R.string.live_live))
}
