/*
 * Builds one row of the rental history list: a fixed-height card with a cropped, rounded thumbnail
 * on the left and a title, a description and a rental-time line on the right. Every value comes
 * from an optional RentInfoModel, and each missing field falls back to an empty string, so the row
 * can be drawn with no data at all. Tapping the row reports the model through onItemClick. The
 * third text line is chosen from the model's rental state in a fixed order of precedence.
 */
package com.view.presentation.screens.rentalHistory.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.common.convertRentalDateRange
import com.view.common.formatAvailableDuration
import com.view.presentation.screens.rentalHistory.MyRentalHistoryPageEvent
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the row can be called with no arguments; a null model yields
 * an image request with an empty URL and three empty texts.
 */
@Composable
fun RentalHistoryItemView(
    model: RentInfoModel? = null,
    isEnabled: Boolean = true,
    onItemClick: ((model: RentInfoModel?) -> Unit)? = null,
    onAction: ((model: RentInfoModel?) -> Unit)? = null,
    onEvent: ((event: MyRentalHistoryPageEvent) -> Unit)? = null,
) {
    val applicationColors = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current
    val context = LocalContext.current
    // The height is fixed before the bottom padding, so the padding sits inside dimen.ten rather
    // than adding to it. The horizontal padding comes after the background, so the background
    // spans the full width while the content is inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(height = dimen.ten)
            .padding(bottom = dimen.spacerTriple)
            .background(
                color = applicationColors.transparentColor, shape = RoundedCornerShape(
                    dimen.zeroDP
                )
            )
            .padding(horizontal = dimen.spacerDouble),
    ) {
        // The click uses noRippleClickable, so no ripple is shown; the model is passed as is, even
        // when null, and nothing happens if onItemClick is null.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable { onItemClick?.invoke(model) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The width is not set directly: aspectRatio derives it from the height, as the height
            // times the given ratio. The clip rounds the corners of the cropped image.
            Box(
                modifier = Modifier
                    .height(height = dimen.ten)
                    .aspectRatio(ratio = 1.6438356164383561643835616438356f)
                    .clip(shape = RoundedCornerShape(dimen.half)),
            ) {
                GetImageLoader(
                    modifier = Modifier.fillMaxSize(),
                    imageUrl = model?.getImageUrl() ?: "",
                    contentDescription = model?.titleAr ?: "",
                    contentScale = ContentScale.Crop,
                )
            }
            Spacer(modifier = Modifier.width(width = dimen.spacerDouble))
            // weight(1f) gives this column all the width left after the thumbnail and the spacer.
            // fillMaxHeight with Arrangement.Center centres the three texts vertically in the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
            ) {
                // The title is trimmed and kept to one line; any overflow ends in an ellipsis.
                Text(
                    text = model?.titleAr?.trim() ?: "",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = applicationColors.grayScaleTextColor,
                        fontSize = dimen.bodySmallTextSize,
                        lineHeight = dimen.bodySmallLineHeight,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(height = dimen.spacer))
                // The description is trimmed and may wrap up to three lines before it is
                // ellipsized.
                Text(
                    text = model?.descriptionAr?.trim() ?: "",
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = applicationColors.grayScaleTextColor,
                        fontSize = dimen.bodySmallTextSize,
                        lineHeight = dimen.bodySmallLineHeight,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
                Spacer(modifier = Modifier.height(height = dimen.spacer))

                // Remaining rental time first, otherwise the live date range or the rent duration
                val textToShow = model?.rentalConfig?.channelUserRentedItem?.let {
                    // When channelUserRentedItem exists, its rentalRemainingTime is widened to
                    // Long and formatted. The elvis fallback runs only when that chain yields
                    // null.
                    formatAvailableDuration(it.rentalRemainingTime.toLong(), true)
                } ?: model?.let {
                    // The fallback needs rentalConfig.rentInfo. If it is absent, textToShow stays
                    // null and the line renders empty.
                    it.rentalConfig?.rentInfo?.let { config ->
                        if (it.type == "live") {
                            convertRentalDateRange(
                                it.fromDate.orEmpty(),
                                it.toDate.orEmpty()
                            )
                        } else {
                            // Any type other than "live" shows the duration from
                            // config.getModifiedDuration() instead of a date range.
                            formatAvailableDuration(config.getModifiedDuration(), true)
                        }
                    }
                }
                // TextDirection.Content sets the layout direction from the text itself, so Arabic
                // and left-to-right text are each laid out correctly.
                Text(
                    text = textToShow ?: "",
                    modifier = Modifier
                        .padding(horizontal = dimen.zeroDP),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = applicationColors.accentColor,
                        fontSize = dimen.bodySmallTextSize,
                        textDirection = TextDirection.Content,
                        lineHeight = dimen.bodySmallLineHeight,
                    )
                )
            }
        }
    }
}


/**
 * The preview passes no arguments, so it shows the empty, callback-free form of the row.
 */
@CombinePreviews
@Composable
private fun RentalHistoryItemViewPreview() {
    RentalHistoryItemView()
}
