/*
 * Draws a rounded horizontal bar filled to current divided by total, using theme colors, inside a
 * box sized by the caller's modifier; a preview shows a nearly full bar.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun LinearProgressBar(
    modifier: Modifier = Modifier,
    current: Float,
    total: Float
){
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

     // For example 32.5 over 34.0 gives about 0.956; nothing clamps it, and a zero total gives
     // Infinity or NaN under float division.
     val progress = current / total
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ){
        // Fills the box, so the caller's modifier sets the bar's size.
        LinearProgressIndicator(
            progress = {  progress },
            modifier = Modifier
                .fillMaxSize(),
            color = color.accentColor,
            trackColor = color.progressTrackColor,
            strokeCap = StrokeCap.Round
        )
    }

}


@CombinePreviews
@Composable
private fun LinearProgressBarPreview(){

    LinearProgressBar(
        modifier = Modifier.fillMaxWidth(),
        current = 32.5f,
        total = 34.0f
    )
}
