/*
 * Renders one row of a viewing-history list from a nullable VideoModel: a cropped thumbnail with
 * an optional rental lock badge, four single-line text fields, and a popup-menu icon. Every
 * displayed value falls back to an empty string when the model or the field is null, so the row
 * still lays out with no data. The row and the menu icon each wrap their callback in a remembered
 * lambda that passes the same model back to the caller. The caller decides what a row tap and a
 * menu tap do.
 */
package com.view.presentation.screens.myPlaylistVideos.components

import androidx.compose.foundation.Image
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * All parameters default to null, which lets the preview call it with no arguments. Both callbacks
 * are invoked with the model as given, so they may receive null.
 */
@Suppress("LocalVariableName")
@Composable
fun MyHistoryItemView(
    model: VideoModel? = null,
    onClick: ((VideoModel?) -> Unit)? = null,
    onMenuClick: ((VideoModel?) -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    // Keyed on onClick and model, so the lambda passed to noRippleClickable keeps the same
    // instance across recompositions until either key changes.
    val onClickAction: () -> Unit = remember(onClick, model) {
        { onClick?.invoke(model) }
    }
    // The outer Box carries the row-wide click, so a tap anywhere in the row except the menu
    // icon's own target reports the model through onClick.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable(onClick = onClickAction)
            .background(color.transparentColor),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The thumbnail's height is fixed by dimens.nine, and its width comes from the 120:73
            // ratio. For example, a height of 73 dp gives a width of 120 dp. The clip rounds both
            // the image and the lock badge drawn inside it.
            Box(
                modifier = Modifier
                    .height(dimens.nine)
                    .aspectRatio(120f / 73f)
                    .clip(
                        RoundedCornerShape(dimens.half)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The URL comes from getPlaylistItemImage and becomes empty when model is null.
                // Crop fills the fixed box regardless of the source image's proportions.
                GetImageLoader(
                    modifier = Modifier.fillMaxSize(),
                    imageUrl = model?.getPlaylistItemImage().orEmpty(),
                    contentDescription = model?.titleAr.orEmpty(),
                    contentScale = ContentScale.Crop
                )
                // The lock badge appears only when rentalConfig is non-null and its lockLabel is
                // true. It is pinned to the top-end corner, inset by dimens.spacer on both sides.
                model?.rentalConfig?.let {
                    if(it.lockLabel){
                        Image(
                            painter = painterResource(R.drawable.rental_lock),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = dimens.spacer)
                                .padding(top = dimens.spacer)
                                .width(dimens.spacerFive)
                                .height(dimens.spacerFive)
                                .align(Alignment.TopEnd))
                    }
                }
            }
            Spacer(Modifier.width(dimens.spacerTriple))
            // weight(1f) gives this column whatever width remains after the thumbnail, the spacer
            // and the icon. Its height matches the thumbnail, so the four lines share that fixed
            // height.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(dimens.nine)
                    .padding(end = dimens.spacer),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /**Title**/
                Text(
                    text = model?.showName.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.grayScaleTextColor,
                        fontSize = dimens.bodyMediumTextSize,
                        lineHeight = dimens.bodyMediumLineHeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                /**Season Name**/
                Spacer(Modifier.height(dimens.spacerDouble))
                // Shows the season name in the smaller label style, cut to one line with an
                // ellipsis.
                Text(
                    text = model?.seasonName.orEmpty(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.lightGrayColor,
                        fontSize = dimens.labelSmallTextSize,
                        lineHeight = dimens.labelMediumLineHeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                /**Video Name**/
                Spacer(Modifier.height(dimens.spacer))
                // titleAr is shown here as the video name, and it is also the thumbnail's content
                // description.
                Text(
                    text = model?.titleAr.orEmpty(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.lightGrayColor,
                        fontSize = dimens.labelSmallTextSize,
                        lineHeight = dimens.labelMediumLineHeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                /**Watched Date**/
                Spacer(Modifier.height(dimens.spacer))
                // The watched time is already formatted by the model's getFormattedWatchedAt and
                // becomes empty when model is null.
                Text(
                    text = model?.getFormattedWatchedAt().orEmpty(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.lightGrayColor,
                        fontSize = dimens.labelSmallTextSize,
                        lineHeight = dimens.labelMediumLineHeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Keyed the same way as onClickAction, so the menu lambda is rebuilt only when
            // onMenuClick or model changes.
            val onMenuAction: () -> Unit = remember(onMenuClick, model) {
                { onMenuClick?.invoke(model) }
            }
            // The icon has its own click target, which hands the model to onMenuClick. It is
            // tinted white at half opacity.
            Icon(
                painter = painterResource(id = R.drawable.ic_popup_menu),
                contentDescription = stringResource(id = R.string.content_description_popup_menu),
                modifier = Modifier.noRippleClickable(
                    onClick = onMenuAction
                ),
                tint = color.white.copy(alpha = 0.5f)
            )
        }
    }
}

/**
 * Called with all defaults, so the preview renders empty texts, no image URL and no lock badge.
 */
@CombinePreviews
@Composable
private fun MyHistoryItemViewPreview() {
    MyHistoryItemView()
}
