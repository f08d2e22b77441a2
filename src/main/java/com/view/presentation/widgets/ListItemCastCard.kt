/*
 * Draws a tappable card for one cast member: a rounded, filled box holding a column with a
 * circular image that spans the card's width and a one-line name below it. Colors and sizes come
 * from theme composition locals rather than fixed values. A null model still renders, with an
 * empty image URL, name and content description. A tap passes that same model, null or not, to the
 * optional callback.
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
import androidx.compose.foundation.shape.CircleShape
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
import com.pelmebex.api.domain.models.CastModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ListItemCastCard(
    modifier: Modifier = Modifier,
    model: CastModel? = null,
    onClick: ((CastModel?) -> Unit)? = null
) {
    // Both values are read at composition, so the card takes whatever colors and dimensions the
    // enclosing theme provider supplies.
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    Box(
        modifier = modifier
            .noRippleClickable {
                // When onClick is null a tap does nothing; otherwise the handler gets the model as
                // given, which is null when the card was built without one.
                onClick?.invoke(model)
            }
            .background(
                color = color.dropDownFieldBackground,
                shape = RoundedCornerShape(dimens.half)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // fillMaxSize sizes the column to the box, whose size comes from the caller's modifier;
        // the same triple spacing pads all four sides.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimens.spacerTriple, vertical = dimens.spacerTriple),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // aspectRatio(1f) after fillMaxWidth makes a square as wide as the padded column, and
            // CircleShape clips it to a round avatar; Crop fills the square without distortion.
            GetImageLoader(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(CircleShape),
                imageUrl = model?.getImageUrl() ?: "",
                contentDescription = model?.fullName ?: "",
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.height(dimens.spacerFour))
            // One line with an ellipsis keeps the card's height fixed however long the name is.
            Text(
                text = model?.fullName ?: "",
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = color.white,
                    fontSize = dimens.bodySmallTextSize,
                    lineHeight = dimens.labelMediumLineHeight,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@CombinePreviews
@Composable
private fun ListItemCastCardPreview() {
    // Uses every default, so the preview shows the null-model layout with empty text and no click
    // handler.
    ListItemCastCard()
}
