/*
 * Draws a small outlined text tag: a box filled with colors.transparentColor and outlined in
 * white, both with rounded corners, holding padded white text. All colours and sizes come from the
 * theme's composition locals, so the tag follows whatever values an enclosing provider sets.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.BorderStroke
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

import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * No modifier parameter is taken, so the tag always wraps its text and callers cannot size or
 * place it directly.
 */
@Composable
fun CategoryLabelView(
    text : String
) {
    val colors = LocalCustomColors.current
    val dimensions = LocalCustomDimensions.current
     // Background and border are applied before padding, so they cover the outer bounds and the
     // padding sits inside the outline; both use the same corner radius so fill and outline line
     // up.
     Box(
         modifier = Modifier
             .background(
                 color = colors.transparentColor,
                 shape = RoundedCornerShape(dimensions.half)
             )
             .border(
                 border = BorderStroke(dimensions.oneDP,colors.white),
                 shape = RoundedCornerShape(dimensions.half)
             )
             .padding(
                 horizontal = dimensions.one,
                 vertical = dimensions.spacer
             ),
         contentAlignment = Alignment.TopStart
     ) {
         // The bodySmall style is copied with only colour and font size replaced, keeping its
         // other attributes.
         Text(
             text = text,
             style = MaterialTheme.typography.bodySmall.copy(
                 color = colors.white,
                 fontSize = dimensions.labelSmallTextSize
             )
         )
     }
}


@CombinePreviews
@Composable
private fun CategoryLabelViewPreview() {
    CategoryLabelView("Education")
}
