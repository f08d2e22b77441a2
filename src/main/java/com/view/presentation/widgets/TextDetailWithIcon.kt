/*
 * Draws one inline row with a white-tinted icon and a small light-gray label, taking colors and
 * sizes from the theme's composition locals, and gives a preview of it.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun TextDetailWithIcon(iconId: Int, text: String) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The label text is also the icon's content description.
        Icon(
            painter = painterResource(iconId),
            contentDescription = text,
            modifier = Modifier.size(dimens.spacerTriple),
            tint = color.white
        )
        // A half-unit spacer sets the gap between icon and label.
        Spacer(Modifier.width(dimens.half))
        // The label copies the theme's bodySmall style and overrides only color and font size, so
        // its other typography settings come from the theme.
        Text(
            text = text, style = MaterialTheme.typography.bodySmall.copy(
                color = color.lightGrayColor,
                fontSize = dimens.labelSmallTextSize
            )
        )
    }
}

// Preview
@[CombinePreviews Composable]
private fun TextDetailWithIconPreview() {
    // Shows the widget with a calendar drawable and sample text.
    TextDetailWithIcon(R.drawable.ic_calender, "adadad")
}
