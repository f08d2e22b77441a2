/*
 * Draws a fixed-width Compose card for one list item: a rounded, cropped remote image with
 * optional overlays, then an optional progress row and an optional two-line title. The overlays
 * are a lock badge when the rental config asks for one, a caller-supplied icon, and a banner from
 * the first label. The boolean flags decide which lower sections appear, and only the progress row
 * can show a close icon. Tapping anywhere on the card calls onClick, while the close icon calls
 * onCloseClick.
 */
package com.view.presentation.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.LabelModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The width parameter sets the width of the whole column, but height sizes only the image box, so
 * the full card is taller whenever the progress row or the title is shown.
 */
@Composable
fun ListItemCard(
    width: Dp,
    height: Dp,
    imageUrl: String,
    title: String = "",
    @DrawableRes iconRes: Int? = null,
    subtitle: String? = "",
    labels: List<LabelModel>? = null,
    showSpacer: Boolean = false,
    showClose: Boolean = false,
    progress: Int = 0,
    progressTotal: Int = 0,
    showTitle: Boolean = false,
    rentalConfig: RentalConfigModel? = null,
    onClick: (() -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // The click modifier sits on the outer column, so the image, progress row and title all share
    // one tap target; a null onClick still attaches a handler that simply does nothing.
    Column(
        Modifier
            .width(width)
            .noRippleClickable { onClick?.invoke() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Clipping this box rounds the corners of the image and of every overlay drawn inside it.
        Box(
            Modifier
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(dimens.spacer)),
            contentAlignment = Alignment.TopStart,
        ) {
            UtilMethods.logMethod("image12121_", imageUrl)
            // A portrait placeholder is chosen only when height is strictly greater than width;
            // the preview's 1080 by 920 and any square size get the regular placeholder.
            GetImageLoader(
                modifier = Modifier.fillMaxSize(),
                imageUrl = imageUrl,
                placeHolderRes = if (height > width) R.drawable.placeholder_vertical else R.drawable.placeholder,
                contentDescription = title,
                contentScale = ContentScale.Crop,
            )
            // The lock badge needs both a non-null config and lockLabel true, and it sits in the
            // top-end corner, inset by one spacer from the top and end edges.
            if (rentalConfig != null) {
                if (rentalConfig.lockLabel) {
                    Image(
                        painter = painterResource(R.drawable.rental_lock),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = dimens.spacer)
                            .padding(top = dimens.spacer)
                            .width(dimens.spacerFive)
                            .height(dimens.spacerFive)
                            .align(Alignment.TopEnd)
                    )
                }
            }
            // The icon is pinned to the top-start corner with start padding only, and only its
            // height is fixed.
            if (iconRes != null) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = dimens.spacer)
                        .height(dimens.spacerSix)
                        .align(Alignment.TopStart)
                )
            }
            // A null or empty list skips the banner strip; otherwise only the first label is
            // drawn, centred along the bottom edge of the image.
            if (!labels.isNullOrEmpty()) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(dimens.spacerFive)
                        .padding(horizontal = dimens.spacerDouble)
                        .align(Alignment.BottomCenter),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    Box(
                        Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The label image is loaded with the placeholder turned off, and a missing
                        // URL or name falls back to an empty string.
                        GetImageLoader(
                            modifier = Modifier.fillMaxSize(),
                            imageUrl = labels.firstOrNull()?.getImageUrl() ?: "",
                            contentDescription = labels.firstOrNull()?.name ?: "",
                            showPlaceHolder = false
                        )
                    }
                }

            }
        }

        // showSpacer adds the progress row here and also turns on the title section further down.
        if (showSpacer) {
            UtilMethods.logMethod("image12121_", imageUrl)
            Spacer(Modifier.height(dimens.spacer))
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spacer),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showClose) {
                    // The modifier order gives the full spacerFive square as the touch area, and
                    // the trailing padding only insets the drawn glyph inside it.
                    Icon(
                        painterResource(R.drawable.ic_cancel),
                        contentDescription = "",
                        Modifier
                            .size(dimens.spacerFive)
                            .noRippleClickable { onCloseClick?.invoke() }
                            .padding(dimens.one),
                        tint = color.accentColor
                    )
                    Spacer(Modifier.width(dimens.spacer))
                }
                // Both counts are passed to LinearProgressBar as floats, for example 3 of 10
                // becomes 3.0 and 10.0.
                LinearProgressBar(
                    Modifier
                        .fillMaxWidth()
                        .height(dimens.half),
                    progress.toFloat(),
                    progressTotal.toFloat()
                )
            }
        }

        // minLines and maxLines are both 2, so every title takes exactly two lines. An empty title
        // still reserves the space and longer text is ellipsized, which keeps cards in a row the
        // same height.
        if (showSpacer || showTitle) {
            Spacer(Modifier.height(dimens.one))
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(
                    title,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.bodyMediumTextSize
                    ),
                    overflow = TextOverflow.Ellipsis, maxLines = 2, minLines = 2
                )
            }
        }

    }

}

@CombinePreviews
@Composable
private fun ListItemCardPreview() {
    // This preview sets neither showSpacer nor showTitle, so it shows only the image box with the
    // calendar icon over the placeholder.
    ListItemCard(width = 1080.dp, height = 920.dp, imageUrl = "", iconRes = R.drawable.ic_calender)
}
