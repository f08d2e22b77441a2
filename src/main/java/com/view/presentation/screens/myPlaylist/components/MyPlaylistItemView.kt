/*
 * Draws one playlist row in Compose: a cropped 5:3 thumbnail with an item-count badge in its
 * bottom-left corner, the title beside it, and a trailing menu icon. Taps on the row or on the
 * badge icon pass the model to onItemClick, and the menu icon passes it to onMenuClick. Colors and
 * sizes come from two composition locals opened as receivers, so every unqualified size or color
 * below is a member of those objects. A null model shows empty text and an empty image URL, and
 * null callbacks make taps do nothing.
 */
package com.view.presentation.screens.myPlaylist.components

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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter defaults to null, so the view can be built with no arguments, as the preview
 * does. The model, which may be null, goes unchanged to whichever callback fires.
 */
@Composable
fun MyPlaylistItemView(
    model: PlaylistModel? = null,
    onItemClick: ((PlaylistModel?) -> Unit)? = null,
    onMenuClick: ((PlaylistModel?) -> Unit)? = null
) {
    // Both locals become receivers through the nested with blocks. If a name exists in both, the
    // inner dimensions receiver wins.
    with(LocalCustomColors.current) {
        with(LocalCustomDimensions.current) {

            // The whole row is the tap target for onItemClick, and its background is painted with
            // the theme's transparent color.
            Box(modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable { onItemClick?.invoke(model) }
                .background(color = transparentColor)
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The height comes from nine, and the width follows from the 5:3 ratio, so a
                    // 90dp height gives a 150dp-wide thumbnail. The clip rounds the corners of the
                    // image drawn inside.
                    Box(
                        modifier = Modifier
                            .height( nine)
                            .aspectRatio(5f / 3f)
                            .clip(RoundedCornerShape(spacer))
                    ) {

                        val imageModifier = Modifier.fillMaxSize()
                        // Crop fills the 5:3 box even when the image has another shape, cutting
                        // off whatever overflows.
                        GetImageLoader(
                            imageUrl =  model?.getImageUrl() ?: "",
                            modifier = imageModifier,
                            contentDescription = model?.title ?: "",
                            contentScale = ContentScale.Crop
                        )

                        // Modifier order matters here. The first padding insets the badge from the
                        // thumbnail edges, the background then paints only the inner area, and the
                        // second padding spaces the icon and count inside that pill. The align
                        // call pins the badge over the image at the bottom-left.
                        Row(
                            modifier = Modifier
                                .padding(horizontal = half, vertical = half)
                                .background(
                                    color = buttonBackgroundColor,
                                    shape = RoundedCornerShape(half)
                                )
                                .padding(horizontal = one, vertical = half)
                                .align(Alignment.BottomStart),
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // This icon calls the same onItemClick handler as the row, not the
                            // menu callback.
                            Icon(
                                painter = painterResource(R.drawable.playlist_item_count),
                                contentDescription = stringResource(R.string.content_description_popup_menu),
                                modifier = Modifier.noRippleClickable { onItemClick?.invoke(model) },
                                tint = black.copy(alpha = 1f)
                            )

                            Spacer(modifier = Modifier.width(spacer))

                            // The count stays on one line and ends in an ellipsis if it is too
                            // long for the badge.
                            Text(
                                text = model?.itemsCount ?: "",
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = black,
                                    fontSize = labelSmallTextSize,
                                    lineHeight = labelSmallLineHeight
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }


                    }

                    Spacer(modifier = Modifier.width(spacerTriple))

                    // weight(1f) gives the title whatever width is left after the thumbnail, the
                    // spacer and the menu icon, which keeps the icon at the end of the row.
                    // Matching the height to nine lets Arrangement.Center center the title against
                    // the thumbnail.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .height(nine)
                            .padding(end = spacer),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Long titles wrap to at most two lines and then end in an ellipsis.
                        Text(
                            text = model?.title ?: "",
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = grayScaleTextColor,
                                fontSize = bodyMediumTextSize,
                                lineHeight = bodyMediumLineHeight
                            ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // Only this icon calls onMenuClick. It is drawn in white at half opacity.
                    Icon(
                        painter = painterResource(R.drawable.ic_popup_menu),
                        contentDescription = stringResource(R.string.content_description_popup_menu),
                        modifier = Modifier.noRippleClickable { onMenuClick?.invoke(model) },
                        tint = white.copy(alpha = 0.5f)
                    )

                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun MyPlaylistItemViewPreview() {
    // Called with no arguments, so the preview shows the layout with empty text, no image and taps
    // that do nothing.
    MyPlaylistItemView(

    )
}
