/*
 * Shows a list of strings as one horizontally scrolling row of small accent-colored text, with a
 * white dot between neighbouring entries. Colors and sizes come from theme composition locals, and
 * the row is centered inside the caller's modifier.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ExtraDetailDotSeparatedView(modifier: Modifier = Modifier, list: List<String>)
{
    val color = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current
    Box(modifier = modifier, contentAlignment = Alignment.Center)
    {
        LazyRow(verticalAlignment = Alignment.CenterVertically)
        {
            // itemsIndexed supplies each position for the last-item check; with three items,
            // indices 0 and 1 get a dot and index 2 does not.
            itemsIndexed(list) { index, item ->
                Row(verticalAlignment = Alignment.CenterVertically)
                {
                Text(
                    text = item, style = MaterialTheme.typography.bodySmall.copy(
                        color = color.accentColor,
                        fontSize = customDimensions.bodyMediumTextSize
                    )
                )
                // Dot separator between items, skipped after the last one
                if (index != list.size - 1)
                {
                    // Matching spacers on both sides keep the dot the same distance from each
                    // neighbouring text.
                    Spacer(modifier = Modifier.width(customDimensions.spacerDouble))
                    // Size comes before padding in the chain, so the circle's diameter stays at
                    // customDimensions.half.
                    Box(modifier = Modifier
                            .size(customDimensions.half)
                            .background(color = color.white, shape = CircleShape)
                            .padding(horizontal = customDimensions.spacerDouble))
                    Spacer(modifier = Modifier.width(customDimensions.spacerDouble))
                }
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun ExtraDetailDotSeparatedViewPreview()
{
    // With an empty list the LazyRow has no items, so the preview shows neither text nor dots.
    ExtraDetailDotSeparatedView(list = emptyList())
}
