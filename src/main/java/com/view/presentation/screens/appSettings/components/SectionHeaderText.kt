/*
 * Renders a string resource as a gray section heading, styled from composition-local colors and
 * dimensions, with a preview.
 */
package com.view.presentation.screens.appSettings.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun SectionHeaderText(
    modifier: Modifier = Modifier,
    @StringRes textResId: Int,
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    // The caller's modifier goes on the Box, so padding or alignment applies around the text
    // rather than to its style.
    Box(
        modifier = modifier
    ) {
        // Only color and font size override bodyMedium; every other typography attribute comes
        // from MaterialTheme.
        Text(
            text = stringResource(textResId),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = color.grayScaleTextColor,
                fontSize = dimens.bodyMediumTextSize,
            ),
        )
    }
}

@CombinePreviews
@Composable
fun SectionHeaderTextPreview() {
    SectionHeaderText(
        textResId = R.string.profile_my_download,
    )
}
