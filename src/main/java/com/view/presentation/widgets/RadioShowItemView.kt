/*
 * Draws one tappable list row for a video model: a cropped thumbnail on the left, with the title
 * and season/episode text beside it. When the model or any of its fields is null, the values fall
 * back to empty strings, so the row still lays out with no image and no text. Tapping anywhere in
 * the row passes the model to the optional onClick, with no ripple. The selected flag only changes
 * the background tint of the inner box. All colors and sizes come from the custom color and
 * dimension composition locals.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun RadioShowItemView(model: VideoModel? = null, selected: Boolean = false, onClick: ((VideoModel?) -> Unit)? = null) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // The safe call returns null when the model is null, and orEmpty then turns that null into an
    // empty string.
    val image = model?.getImageUrl().orEmpty()
    val title = model?.titleAr.orEmpty()
    val episode = model?.getSeasonEpisode().orEmpty()

    // The click modifier sits on the outer column, so the trailing spacer is also tappable. The
    // callback receives the model even when it is null.
    Column(
        modifier = Modifier
            .fillMaxWidth().noRippleClickable { onClick?.invoke(model) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The background is applied before the padding, so the selection tint and its rounded
        // corners cover the padded area too.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = if (selected) color.dropDownFieldBackground else color.transparentColor,
                    shape = RoundedCornerShape(dimens.half)
                ).padding(dimens.spacerDouble),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Because aspectRatio follows a fixed height, the width is derived as height times
                // 1.6438357. Crop fills that box, and clip rounds the corners of the cropped
                // image.
                GetImageLoader(
                    modifier = Modifier
                        .height(dimens.nine)
                        .aspectRatio(ratio = 1.6438357f)
                        .clip(RoundedCornerShape(dimens.half)),
                    imageUrl = image,
                    contentDescription = title,
                    contentScale = ContentScale.Crop
                )

                Spacer(modifier = Modifier.width(dimens.spacerSeven))

                // The weight gives this column the width left over after the image and spacer. Its
                // fixed height, with centered arrangement, vertically centers the two texts.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .height(dimens.eight),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = color.grayScaleTextColor,
                            fontSize = dimens.bodyMediumTextSize,
                            lineHeight = dimens.bodyLargeLineHeight
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // Unlike the title, which stops at two lines with an ellipsis, this text has
                    // no line limit.
                    Text(
                        text = episode,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = color.lightGrayColor,
                            fontSize = dimens.labelSmallTextSize,
                            lineHeight = dimens.labelLargeLineHeight
                        ),
                    )
                }
            }
        }
        // This spacer sits outside the highlighted box, so the gap between rows is never tinted.
        Spacer(modifier = Modifier.height(dimens.spacerDouble))
    }
}

@CombinePreviews
@Composable
private fun RadioShowItemViewPreview() {
    // Passing a null model previews the empty state, and the row has no click handler.
    RadioShowItemView(null, false)
}
