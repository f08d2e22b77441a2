/*
 * Shows a circular spinner in the theme's primary colour inside a box that takes the caller's
 * modifier; the default size is read from the theme dimensions.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun CircularProgressBar(
    modifier: Modifier = Modifier,
    size : Dp = LocalCustomDimensions.current.six,
) {
    val colors = LocalCustomColors.current
  Box(
      modifier = modifier,
      contentAlignment = Alignment.TopStart
  ){
      // No progress value is passed, so the indicator spins indefinitely; Alignment.Center on the
      // child overrides the box's TopStart alignment.
      CircularProgressIndicator(
          modifier = Modifier
              .size(size = size)
              .align(Alignment.Center),
          color = colors.primaryColor,
      )
  }
}

@CombinePreviews
@Composable
fun CircularProgressBarPreview() {
  CircularProgressBar()
}
