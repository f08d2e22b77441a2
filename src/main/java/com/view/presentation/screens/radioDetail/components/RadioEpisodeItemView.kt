/*
 * Draws one radio episode as a tappable card. The left side holds a cropped thumbnail, which can
 * carry a lock badge and, while a download is running, a dimmed overlay with a circular progress
 * ring. The middle column shows the title, the duration, optional rental price and time, and a
 * watch-progress bar. The right column holds share and add-to-playlist icons. Every parameter has
 * a default, so a null model still renders with empty strings. Taps go out through onClick with
 * the model, and share and playlist taps go out through onEvent as RadioDetailPageEvent values.
 */
package com.view.presentation.screens.radioDetail.components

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.common.formatAvailableDuration
import com.view.presentation.screens.radioDetail.RadioDetailPageEvent
import com.view.presentation.screens.showDetail.components.LinearProgressBar
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every visual choice is derived from model and isSelected, and all interaction is reported to the
 * caller, so the item stays stateless.
 */
@Composable
fun RadioEpisodeItemView(
    model: VideoModel? = null,
    isActive:Boolean = true,
    onClick:((model:VideoModel?) -> Unit)?=null,
    onAction:((model:VideoModel) -> Unit)?=null,
    isSelected:Boolean = false,
    onEvent:((RadioDetailPageEvent)->Unit)?=null
) {
    // Colours and sizes come from composition locals, so the item follows whatever theme provider
    // wraps it.
    val customColor = LocalCustomColors.current
    val customDimension = LocalCustomDimensions.current
    // Both values are null when model is null, which hides the lock badge, download overlay,
    // rental row and playlist icon further down.
    val rentalConfig = model?.rentalConfig
    val downloadModel = model?.downloadModel
    // Remembered on onClick and model so the lambda handed to the clickable keeps the same
    // identity between recompositions; it is rebuilt only when either key changes, so it never
    // calls a stale callback or model.
    val onClicked: () -> Unit = remember(onClick,model){
        { onClick?.invoke(model) }
    }
    // Modifier order matters here. The click area is set first, so it also covers the bottom gap.
    // The bottom padding comes before the background, so that gap stays outside the rounded
    // highlight. The final padding insets the content inside the coloured card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable(onClick = onClicked)
            .padding(
                bottom = customDimension.spacerDouble
            )
            .background(
                color = if(isSelected == true) customColor.accentColor else customColor.popupBackgroundColor,
                shape = RoundedCornerShape(
                    size = customDimension.half
                )
            ).padding(
                customDimension.spacerTriple
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Three parts side by side: a fixed-size thumbnail, a text column that takes the remaining
        // width, and a narrow icon column.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Width follows from height times the ratio. For example, a height of 73 gives a width
            // of 120. The clip rounds the image and both overlays together.
            Box(
                modifier = Modifier
                    .height(
                        customDimension.ten
                    )
                    .aspectRatio(
                        ratio = 1.6438357f
                    )
                    .clip(
                        shape = RoundedCornerShape(
                            size = customDimension.half,
                        )
                    )
            ){
                // A missing model yields empty URL and description strings rather than skipping
                // the image.
                GetImageLoader(
                    modifier = Modifier.fillMaxSize(),
                    imageUrl = model?.getImageUrl() ?: "",
                    contentDescription = model?.titleAr ?: "",
                    contentScale = ContentScale.Crop
                )

                // The badge is aligned to the thumbnail's top end corner and inset by the two
                // paddings; only a lockLabel of exactly true shows it.
                if(rentalConfig?.lockLabel == true){
                    Image(
                        painter = painterResource(id = R.drawable.rental_lock),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(
                                end = customDimension.spacer,
                            )
                            .padding(
                                top = customDimension.spacer
                            )
                            .width(
                                customDimension.spacerFive
                            )
                            .height(customDimension.spacerFive
                            )
                            .align(Alignment.TopEnd)
                    )
                }

                // The overlay appears only when a download model exists and its status equals the
                // DOWNLOADING type value; any other status, including a null download model, shows
                // the plain thumbnail.
                if(model != null && downloadModel != null && downloadModel.downloadStatus == DownloadStatus.DOWNLOADING.type){
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = customColor.black.copy(alpha = 0.5f))
                    )

                    Box(
                        modifier = Modifier
                            .size(size = customDimension.spacerSeven)
                            .align(alignment = Alignment.Center)
                    ) {
                        // Passed as a lambda so the indicator reads the value when it draws. It
                        // re-reads model.downloadModel on each call and falls back to 0f, which
                        // means an empty ring, if the download model is gone.
                        val getProgress = remember(model){
                            {
                                model.downloadModel?.getProgressPercentageInFloat() ?: 0f
                            }
                        }
                        // A white ring on a faint white track, stacked under a centred pause icon
                        // in the same box.
                        CircularProgressIndicator(
                            progress = getProgress,
                            modifier = Modifier.fillMaxSize(),
                            color = customColor.white,
                            strokeWidth = customDimension.half,
                            trackColor = customColor.white.copy(
                                alpha = 0.3f
                            )
                        )
                        // Inner icon (center of circular progress)
                        Icon(
                            painter = painterResource(
                                id = R.drawable.ic_pause
                            ),
                            contentDescription = stringResource(
                                id = R.string.content_description_downloading
                            ),
                            modifier = Modifier
                                .size(
                                    size = customDimension.spacerDouble
                                )
                                .align(alignment = Alignment.Center)
                            ,
                            tint = customColor.white
                        )
                    }
                }

            }
            // The fixed gap between thumbnail and text; the text column's weight of 1 then takes
            // all width left after the icon column.
            Spacer(modifier = Modifier.width(customDimension.spacerFour))
            Column(
                modifier = Modifier.weight(weight = 1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Trimmed and limited to two lines; Content text direction picks the direction
                // from the characters themselves, so right-to-left titles align correctly.
                Text(
                    text = model?.titleAr?.trim() ?: "",
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = if(isSelected == true) customColor.appBg else customColor.grayScaleTextColor,
                        fontSize = customDimension.bodyMediumTextSize,
                        lineHeight = customDimension.bodyLargeLineHeight,
                        textDirection = TextDirection.Content
                    ),
                )
                Spacer(
                    modifier = Modifier.height(
                        height = customDimension.spacer
                    )
                )
                // Selected items switch all secondary texts to the app background colour so they
                // stay readable on the accent card.
                Text(
                    text = model?.getFormattedDuration() ?: "",
                    modifier = Modifier.padding(
                        horizontal = customDimension.zeroDP
                    ),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = if(isSelected == true) customColor.appBg else customColor.lightGrayColor,
                        fontSize = customDimension.labelMediumTextSize,
                        lineHeight = customDimension.labelLargeLineHeight,
                        textDirection = TextDirection.Content
                    ),
                )
                // A price is built only when the user has no rented item; the price text and
                // currency are joined with no separator.
                val rentalPrice = if (rentalConfig?.channelUserRentedItem == null) {rentalConfig?.rentInfo?.rentalPrice + rentalConfig?.rentInfo?.rentalCurrency } else null
                // The rented item's remaining time wins, formatted with true. Otherwise the
                // offer's modified duration is used, formatted with false. If neither exists the
                // value is null.
                val rentalDuration = rentalConfig?.channelUserRentedItem?.let {
                    formatAvailableDuration(it.rentalRemainingTime.toLong(), true)
                } ?: rentalConfig?.rentInfo?.let {
                    formatAvailableDuration(it.getModifiedDuration(), false)
                }
                // The whole rental row, price included, depends on a duration being available; a
                // price alone is never shown.
                if (rentalDuration != null) {
                    Spacer(
                        modifier = Modifier.height(
                            height = customDimension.spacer
                        )
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // For an already rented item this is null, so only the remaining time
                        // appears.
                        if (rentalPrice != null) {
                            Text(
                                text = rentalPrice,
                                modifier = Modifier.padding(
                                    horizontal = customDimension.zeroDP
                                ),
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    color = if(isSelected == true) customColor.appBg else customColor.accentColor,
                                    fontSize = customDimension.bodySmallTextSize,
                                    lineHeight = customDimension.bodySmallLineHeight,
                                    textDirection = TextDirection.Content
                                ),
                            )
                            Spacer(
                                modifier = Modifier.width(
                                    width = customDimension.spacerDouble
                                )
                            )
                        }
                        Text(
                            text = rentalDuration,
                            modifier = Modifier.padding(
                                horizontal = customDimension.zeroDP
                            ),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = if(isSelected == true) customColor.appBg else customColor.accentColor,
                                fontSize = customDimension.bodySmallTextSize,
                                lineHeight = customDimension.bodySmallLineHeight,
                                textDirection = TextDirection.Content
                            )
                        )
                    }
                }
                // A progress of zero is turned into null, so episodes never started show no bar; a
                // null model also ends up null.
                val progressValue = model?.getProgress().takeIf { it != 0 }

                // model is checked again here because its duration is needed for the bar's
                // maximum.
                if(model != null && progressValue != null){
                    Spacer(
                        modifier = Modifier.height(
                            height = customDimension.one
                        )
                    )
                    // Position and duration are handed over as floats. For example, a progress of
                    // 30 with a duration of 120 are passed as 30f and 120f.
                    LinearProgressBar(
                        modifier = Modifier
                            .width(
                                customDimension.fourteen
                            )
                            .height(height = customDimension.half),
                        progress = progressValue.toFloat(),
                        max = model.duration.toFloat(),
                        color = if (isSelected == true) customColor.appBg else customColor.accentColor
                    )
                }
            }
            // Fixed to the icon size so the text column's width does not shift when the playlist
            // icon appears or disappears.
            Column(
                modifier = Modifier.width(customDimension.spacerFive),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Remembered on onEvent and model for the same identity reason as the card click;
                // the event carries the model, which may be null.
                val onShareClick: () -> Unit = remember(onEvent,model){
                    {onEvent?.invoke(
                        RadioDetailPageEvent.OnShareClicked(videoModel = model)
                    )}
                }
                // The size is applied before the padding, so the tap target covers the full square
                // while the drawn glyph is inset by the padding.
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_share_icon_svg,
                    ),
                    contentDescription = stringResource(
                        id = R.string.content_description_share
                    ),
                    modifier = Modifier
                        .size(
                            size = customDimension.spacerFive
                        )
                        .noRippleClickable(onClick = onShareClick)
                        .padding(customDimension.spacer)
                    ,
                    tint =  if(isSelected == true) customColor.appBg else customColor.white
                )
                // Only a present, unlocked rental configuration offers playlist adding. A null
                // model or null rental config hides the icon.
                if(model!= null && rentalConfig != null && !rentalConfig.lockLabel){
                    Spacer(modifier = Modifier.height(customDimension.spacerDouble))
                    // This local shadows the card-level onClicked inside this block only; it emits
                    // the add-to-playlist event with the non-null model.
                    val onClicked: () -> Unit = remember(onEvent,model){
                        { onEvent?.invoke(
                            RadioDetailPageEvent.OnAddPlaylistClicked(videoModel = model)
                        ) }
                    }
                    // An accent background marks an episode that already sits in some playlist.
                    // The tint is white only when the card is unselected and the playlist list is
                    // empty; otherwise it uses the app background colour to contrast with the
                    // accent.
                    Icon(
                        painter = painterResource(
                            id = R.drawable.add_to_playlist
                        ),
                        contentDescription = stringResource(
                            id = R.string.str_add_to_playlist
                        ),
                        modifier = Modifier
                            .size(customDimension.spacerFive)
                            .noRippleClickable(onClick = onClicked)
                            .background(
                                color = if(model.playlistList.isNotEmpty()) customColor.accentColor else customColor.transparentColor,
                                shape = RoundedCornerShape(
                                    size = customDimension.quarter
                                )
                            )
                            .padding(
                                customDimension.spacer
                            )
                        ,
                        tint = if(isSelected != true && model.playlistList.isEmpty()) customColor.white else customColor.appBg
                    )
                }
            }

        }
    }
}

/**
 * Renders the item with every default, giving the empty, null-model state in each preview
 * configuration.
 */
@CombinePreviews
@Composable
private fun RadioEpisodeItemViewPreview(){
    RadioEpisodeItemView()
}
