/*
 * Renders a clickable radio show card: a square, rounded, cropped image sits above a one-line
 * title, all on a rounded background whose colors and sizes come from the theme's composition
 * locals. The model is optional, so each field read falls back to an empty string. The click
 * callback gets whatever model was passed, which may be null. A private preview draws the card
 * with no model at all.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ListItemRadioShowCard(
    modifier: Modifier = Modifier,
    // OPTIONAL: allow previews/usages without any model
    model: ShowModel? = null,
    onClick: ((ShowModel?) -> Unit)? = null,
) {
    // Colors and dimensions are read from composition locals, so the card follows whatever values
    // the enclosing theme provides.
    val localCustomColors = LocalCustomColors.current
    val localCustomDimensions = LocalCustomDimensions.current

    Box(
        modifier = modifier
            .noRippleClickable {
                // The model is passed on as given, so a card built without one reports null; with
                // no onClick the tap is ignored.
                onClick?.invoke(model)
            }
            .background(
                color = localCustomColors.radioShowCardItemBackground,
                shape = RoundedCornerShape(localCustomDimensions.half)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The padding is applied inside the background, so the image and title sit spacerTriple
        // away from the rounded edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(localCustomDimensions.spacerTriple),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Because aspectRatio(1f) follows fillMaxWidth, the image is a square whose side
            // equals the padded card width.
            GetImageLoader(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(localCustomDimensions.half)),
                imageUrl = model?.getImageUrl() ?: "",
                contentDescription = model?.titleAr ?: "",
                contentScale = ContentScale.Crop

            )
            Spacer(
                modifier = Modifier.height(localCustomDimensions.spacerTriple)
            )

            // The title is held to one unwrapped line that ends in an ellipsis, so a long title
            // cannot add height to the card.
            Text(
                text = model?.titleAr ?: "",
                style = MaterialTheme.typography.bodySmall.copy(
                    color = localCustomColors.white,
                    fontSize = localCustomDimensions.bodySmallTextSize,
                    lineHeight = localCustomDimensions.bodySmallLineHeight,
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}

@CombinePreviews
@Composable
private fun ListItemRadioShowCardPreview() {
    // Every parameter keeps its default, so the preview shows the empty state with an empty image
    // URL and an empty title.
    ListItemRadioShowCard()
}
