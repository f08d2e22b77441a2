/*
 * Draws a row of circular dots, one per item, with the dot at selectedIndex highlighted, sized and
 * spaced from theme dimensions.
 */
package com.view.presentation.screens.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Default colors read theme locals during composition, so they follow the current theme unless
 * overridden.
 */
@Composable
fun HomeBannerIndicator(
    modifier: Modifier = Modifier,
    count: Int,
    selectedIndex: Int,
    selectedColor: Color = LocalCustomColors.current.accentColor,
    unselectedColor: Color = LocalCustomColors.current.white.copy(alpha = 0.3f)
) {
    val spacing = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A count of zero or less draws no dots; a selectedIndex outside 0 until count leaves
        // every dot unselected.
        for (index in 0 until count) {
            val color = if (index == selectedIndex) selectedColor else unselectedColor
            // Each dot is spacing.one wide with spacing.half padding on both sides, so
            // neighbouring dots sit spacing.one apart.
            Box(
                Modifier
                    .padding(horizontal = spacing.half)
                    .size(spacing.one)
                    .background(color, CircleShape),
                contentAlignment = Alignment.TopStart
            ) {}
        }
    }
}

@Preview
@Composable
fun HomeBannerIndicatorPreview() {
    // Four dots with the third highlighted, since selectedIndex is zero-based.
    HomeBannerIndicator(
        count = 4,
        selectedIndex = 2,
    )
}
