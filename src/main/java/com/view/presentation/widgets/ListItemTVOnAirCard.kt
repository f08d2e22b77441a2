/*
 * Renders a clickable card for a live TV item: an image cropped to the given width and height sits
 * on the left, and a text column with the title and a "LIVE" status line sits on the right.
 * Colours, corner radius, spacing and text sizes come from the custom theme composition locals, so
 * the image clip and the card background share one corner radius. The click callback is optional
 * and is wrapped so the row's no-ripple click handler always gets a non-null lambda.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ListItemTVOnAirCard(
    width: Dp,
    height: Dp,
    imageUrl: String,
    title: String = "",
    channel: String = "",
    time: String = "",
    onClick: (() -> Unit)? = null
) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // When onClick is null, this wrapper does nothing on a tap. Keying remember on onClick keeps
    // the same lambda across recompositions until the caller passes a different callback.
    val onCardClick: () -> Unit = remember(onClick) {
        { onClick?.invoke() }
    }

    Row(
        modifier = Modifier
            .height(height)
            .noRippleClickable(onClick = onCardClick)
            .background(
                colors.radioShowCardItemBackground,
                RoundedCornerShape(dimens.spacer)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Clipping this box to the background's shape keeps the cropped image inside the card's
        // rounded corners.
        Box(
            modifier = Modifier
                .width(width)
                .height(height)
                .clip(RoundedCornerShape(dimens.spacer)),
            contentAlignment = Alignment.TopStart,
        ) {
            GetImageLoader(
                modifier = Modifier.fillMaxSize(),
                imageUrl = imageUrl,
                contentDescription = title,
                contentScale = ContentScale.Crop,
            )
        }
        // The column is widened by spacerDouble but padded by spacerDouble on each side, so the
        // text gets width minus spacerDouble. For example, if spacerDouble were 16dp and width
        // 100dp, the column would be 116dp and the text 84dp.
        Column(
            Modifier
                .width(width.plus(dimens.spacerDouble))
                .fillMaxHeight()
                .padding(horizontal = dimens.spacerDouble),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // A long title is cut to two lines and ends with an ellipsis.
            Text(
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = colors.white,
                    fontSize = dimens.bodyMediumTextSize,
                    lineHeight = dimens.bodyMediumLineHeight
                )
            )
            Spacer(Modifier.height(dimens.spacerDouble))
            // The separators always print, so an empty channel and time give "LIVE • - ". No
            // overflow is set, so text past one line is clipped.
            Text(
                text = "LIVE \u2022 $channel - $time",
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = colors.white.copy(alpha = 0.50f),
                    fontSize = dimens.bodySmallTextSize,
                )
            )
        }
    }
}

@CombinePreviews
@Composable
private fun ListItemTVOnAirCardPreview() {
    // Only the required arguments are passed here, so the image URL, title, channel and time are
    // all empty and there is no click handler.
    ListItemTVOnAirCard(1080.dp, 920.dp, "")
}
