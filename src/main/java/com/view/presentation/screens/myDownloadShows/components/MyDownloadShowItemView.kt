/*
 * Draws one row of a downloaded-shows list: a cropped thumbnail, the show name over a count line,
 * and a trailing arrow icon. Sizes and colors come from the custom theme locals. Tapping anywhere
 * on the row passes the model to the click callback. A preview renders the row with all defaults.
 */
package com.view.presentation.screens.myDownloadShows.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the row can be built with no data. A null model renders empty
 * name and thumbnail strings through orEmpty rather than failing. A null onClick makes taps do
 * nothing.
 */
@Composable
fun MyDownloadShowItemView(model: DownloadModel? = null, count: Int = 0, onClick: ((DownloadModel?) -> Unit)? = null, onMoreClick: ((DownloadModel?) -> Unit)? = null) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // The click handler sits on the outer Box, so the whole row, including thumbnail and icon,
    // forwards the same possibly-null model.
    Box(modifier = Modifier.fillMaxWidth().noRippleClickable { onClick?.invoke(model) }.background(colors.transparentColor), contentAlignment = Alignment.TopStart) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The thumbnail's height is fixed by dimens.nine, and aspectRatio derives its width as
            // height times 1.6666666; for example, a 60dp height gives a 100dp width.
            Box(modifier = Modifier.height(dimens.nine).aspectRatio(1.6666666f).clip(RoundedCornerShape(dimens.spacer)), contentAlignment = Alignment.TopStart) {
                GetImageLoader(
                    modifier = Modifier.fillMaxSize(), imageUrl = model?.showThumbnail.orEmpty(), contentDescription = model?.showName.orEmpty(), contentScale = ContentScale.Crop
                )
            }
            Spacer(modifier = Modifier.width(dimens.spacerTriple))
            // The weight takes all width the thumbnail, spacer and icon leave over. Together with
            // maxLines 1 and ellipsis, this stops long names from pushing the icon off the row.
            Column(modifier = Modifier.weight(1f).height(dimens.nine).padding(end = dimens.spacer), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
                Text(
                    text = model?.showName.orEmpty(), overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodyMedium.copy(
                        color = colors.grayScaleTextColor, fontSize = dimens.bodyMediumTextSize, lineHeight = dimens.bodyMediumLineHeight
                    )
                )
                Spacer(modifier = Modifier.height(dimens.double))
                // The label and number are joined with one space, so a count of 3 shows the
                // resource text followed by " 3".
                Text(
                    text = stringResource(R.string.str_count) + " " + count, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.lightGrayColor, fontSize = dimens.labelSmallTextSize, lineHeight = dimens.labelMediumLineHeight
                    )
                )
            }
            // The right-arrow drawable is turned 180 degrees and tinted white at half opacity.
            Icon(painter = painterResource(R.drawable.ic_menu_right_arrow), contentDescription = stringResource(R.string.content_description_popup_menu), modifier = Modifier.rotate(180f), tint = colors.white.copy(alpha = 0.5f))

        }
    }
}

@CombinePreviews
@Composable
private fun MyDownloadShowItemViewPreview() {
    // Uses only defaults: null model, count 0, no callbacks.
    MyDownloadShowItemView()
}
