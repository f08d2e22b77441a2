/*
 * Draws one entry in an episode list: a cropped thumbnail, a title, a season/episode line and a
 * play icon, laid out in a single row. Colors and sizes come from the theme's composition locals.
 * The selected flag drives both the row background and the text colors. A null model still
 * renders, with empty strings in place of its fields.
 */
package com.view.presentation.screens.fullVideoScreen.components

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

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the item can be called with no arguments; the preview does
 * exactly that.
 */
@Composable
fun FullVideoEpisodeItemView(
    model: VideoModel? = null,
    selected: Boolean = false,
    onClick: ((VideoModel?) -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable {
                // The model is handed back exactly as received, including null; with no onClick
                // supplied, a tap does nothing.
                onClick?.invoke(model)
            },
    ) {
        // Only this box gets the selected background, so the spacer below it stays uncolored and
        // reads as a gap between items.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (selected) color.accentColor else color.transparentColor,
                    RoundedCornerShape(dimens.half)
                )
                .padding(dimens.spacerDouble),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The height is fixed by dimens.nine, and aspectRatio sets the width to that
                // height times 1.6438357. Crop fills this frame, and clip rounds its corners.
                GetImageLoader(
                    modifier = Modifier
                        .height(dimens.nine)
                        .aspectRatio(1.6438357f)
                        .clip(RoundedCornerShape(dimens.half)),
                    imageUrl = model?.getImageUrl().orEmpty(),
                    contentDescription = model?.titleAr.orEmpty(),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(dimens.spacerFive))
                // weight(1f) gives the text column whatever width is left after the image, the
                // spacers and the icon, which keeps the icon pinned to the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // When the row is selected, the title switches from white to appBg so it stays
                    // readable on the accent background.
                    Text(
                        text = model?.titleAr ?: "",
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = if (selected) color.appBg else color.white,
                            fontSize = dimens.bodySmallTextSize,
                            lineHeight = dimens.bodySmallLineHeight
                        ),
                        overflow = TextOverflow.Ellipsis
                    )
                    // The season/episode line follows the same selected switch, using light gray
                    // when unselected.
                    Text(
                        text = model?.getSeasonEpisode() ?: "",
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = if (selected) color.appBg else color.lightGrayColor,
                            fontSize = dimens.labelSmallTextSize,
                            lineHeight = dimens.labelLargeLineHeight
                        )
                    )
                }
                Spacer(modifier = Modifier.width(dimens.spacerDouble))
                // The icon is tinted appBg in both states, and its null contentDescription marks
                // it as decorative for accessibility services.
                Icon(
                    painter = painterResource(R.drawable.ic_play_svg),
                    contentDescription = null,
                    modifier = Modifier.size(size = dimens.spacerTriple),
                    tint = color.appBg
                )
            }
        }
        // This spacer sits inside the clickable column, so taps on the gap below the box also fire
        // onClick.
        Spacer(modifier = Modifier.height(dimens.spacerDouble))
    }
}

@CombinePreviews
@Composable
private fun FullVideoEpisodeItemViewPreview() {
    // The preview renders the unselected, empty-model state.
    FullVideoEpisodeItemView()
}
