/*
 * Draws a rounded horizontal progress bar whose filled share is progress divided by max, with
 * track and fill colors taken from the theme's custom colors unless the caller passes them. The
 * fraction is computed on each recomposition and handed to LinearProgressIndicator through a
 * lambda.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun LinearProgressBar(
    modifier: Modifier = Modifier,
    progress: Float,
    max: Float,
    trackColor: Color = LocalCustomColors.current.progressTrackColor,
    color: Color = LocalCustomColors.current.accentColor,
) {

    val customColors = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current

    // Worked example from the preview: 32.5 / 34.0 gives about 0.956, so nearly the whole bar is
    // filled.
    val progressFraction = progress / max

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,

        ) {
        // The indicator fills the Box, so the caller's modifier decides the bar's width and
        // height.
        LinearProgressIndicator(
            progress = { progressFraction },
            modifier = Modifier.fillMaxSize(),
            color = color,
            trackColor = trackColor,
            strokeCap = StrokeCap.Round
        )
    }
}

@CombinePreviews
@Composable
private fun LinearProgressBarPreview() {
    LinearProgressBar(
        modifier = Modifier.fillMaxWidth(),
        progress = 32.5f,
        max = 34.0f
    )
}
