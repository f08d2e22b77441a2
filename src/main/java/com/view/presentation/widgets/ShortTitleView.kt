/*
 * Draws a title of at most two lines of plain text beside a vertical accent bar whose height
 * follows the text's measured height. The text is laid out first. Its pixel height is then written
 * into remembered state from onGloballyPositioned, and the recomposition that follows resizes the
 * bar. Before the first measurement the bar is only the extra padding tall.
 */
package com.view.presentation.widgets

import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ShortTitleView(
    modifier: Modifier = Modifier,
    text: String,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val density = LocalDensity.current

    // Measured height of the text, used to size the accent bar
    val currentHeight = remember { mutableIntStateOf(0) }

    // The caller's modifier is applied to this outer box, which centers the row inside whatever
    // size the caller gives it.
    Box(
        modifier = Modifier.then(modifier),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {

            // The bar height is the measured pixel height converted to dp, plus spacerDouble. For
            // example, 48 px at density 2.0 gives 24.dp plus spacerDouble.
            Box(
                modifier = Modifier
                    .width(dimens.quarter)
                    .height(density.run { currentHeight.intValue.toDp() } + dimens.spacerDouble)
                    .background(
                        color.accentColor,
                        shape = RoundedCornerShape(dimens.spacer)
                    )
            )

            Spacer(modifier = Modifier.width(dimens.spacerDouble))

            Text(
                text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString(),
                modifier = Modifier.onGloballyPositioned {
                    // This runs after layout, so the bar takes the new height one recomposition
                    // after the text changes size.
                    currentHeight.intValue = it.size.height
                },
                textAlign = TextAlign.Justify,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = color.white,
                    fontSize = dimens.bodyMediumTextSize,
                    lineHeight = dimens.bodyMediumLineHeight,
                )
            )
        }
    }
}

@Composable
@CombinePreviews
private fun ShortTitleViewPreview() {
    ShortTitleView(text = "")
}
