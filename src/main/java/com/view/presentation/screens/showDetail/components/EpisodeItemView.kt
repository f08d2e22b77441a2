/*
 * Draws one episode card for a show's detail screen. The left side is a thumbnail, which can carry
 * a rental lock badge and a download progress overlay. The middle column shows the title, the
 * duration, an optional price and time row, and a watch-progress bar. The right column holds the
 * download, playlist and share icons. Taps on the card go to onItemClick, and taps on the icons
 * send ShowDetailPageEvent values through onEvent. Every handler first checks enabled at the
 * moment of the tap. With a null model the texts are blank and only the share icon appears.
 */
package com.view.presentation.screens.showDetail.components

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
import com.view.presentation.screens.showDetail.ShowDetailPageEvent
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the card can be composed with no arguments, as the preview
 * does. onExtraClick is accepted but never invoked in this body.
 */
@Composable
fun EpisodeItemView(
    model: VideoModel? = null,
    enabled: Boolean = true,
    onItemClick: ((VideoModel?) -> Unit)? = null,
    onExtraClick: ((VideoModel?) -> Unit)? = null,
    onEvent: ((ShowDetailPageEvent) -> Unit)? = null,
) {
    // Colors and dimensions come from composition locals, so the card follows whatever theme
    // values the caller's tree provides.
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // Modifier order matters here. The click handler comes before the bottom padding, so the gap
    // below the card is still tappable. The background is applied after that padding, so the gap
    // stays outside the rounded fill. The last padding insets the content inside the fill.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable { if (enabled) onItemClick?.invoke(model) }
            .padding(bottom = dimens.spacerDouble)
            .background(
                colors.popupBackgroundColor,
                RoundedCornerShape(dimens.half)
            )
            .padding(dimens.spacerTriple),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Thumbnail with lock and download overlays
            Box(
                modifier = Modifier
                    .height(dimens.ten)
                    .aspectRatio(120f / 73f)
                    .clip(RoundedCornerShape(dimens.half))
            ) {
                // The Arabic title also serves as the image's content description.
                GetImageLoader(
                    modifier = Modifier.fillMaxSize(),
                    imageUrl = model?.getImageUrl() ?: "",
                    contentDescription = model?.titleAr ?: "",
                    contentScale = ContentScale.Crop
                )
                // The lock badge needs a rentalConfig whose lockLabel is true. A model without
                // rentalConfig never shows the lock.
                model?.rentalConfig?.let {
                    if (it.lockLabel) {
                        Image(
                            painter = painterResource(R.drawable.rental_lock),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = dimens.spacer)
                                .padding(top = dimens.spacer)
                                .width(dimens.spacerFive)
                                .height(dimens.spacerFive)
                                .align(Alignment.TopEnd),
                        )
                    }
                }
                // The overlay appears only when the stored status equals the type value of
                // DownloadStatus.DOWNLOADING; any other status leaves the thumbnail plain. The
                // progress lambda falls back to 0f when downloadModel is null, so the ring stays
                // empty instead of failing.
                if (model?.downloadModel?.downloadStatus == DownloadStatus.DOWNLOADING.type) {
                    // Dark background overlay
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colors.black.copy(0.5f))
                    )
                    // Download icon with progress
                    Box(
                        modifier = Modifier
                            .size(dimens.spacerSeven)
                            .align(Alignment.Center),
                    ) {
                        // Progress indicator
                        CircularProgressIndicator(
                            progress = { model.downloadModel?.getProgressPercentageInFloat() ?: 0f },
                            modifier = Modifier.fillMaxSize(),
                            color = colors.white,
                            strokeWidth = dimens.half,
                            trackColor = colors.white.copy(alpha = 0.3f)
                        )
                        // The pause icon is declared after the progress ring, so it is drawn on
                        // top of the ring, centered inside the same box.
                        Icon(
                            painter = painterResource(R.drawable.ic_pause),
                            contentDescription = stringResource(R.string.content_description_downloading),
                            modifier = Modifier
                                .size(dimens.spacerDouble)
                                .align(Alignment.Center),
                            tint = colors.white
                        )
                    }
                }
            }
            // The weight(1f) on the next column lets the text take all the width left between the
            // fixed-height thumbnail and the fixed-width icon column.
            Spacer(modifier = Modifier.width(dimens.spacerFour))
            // Title, duration, rent info and watch progress
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center

            ) {
                // 1. Text label
                Text(
                    text = (model?.titleAr?.trim()) ?: "",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = colors.grayScaleTextColor,
                        fontSize = dimens.labelMediumTextSize,
                        lineHeight = dimens.labelMediumLineHeight
                    )
                )
                // This gap sits under the title even when the duration text below is blank.
                Spacer(modifier = Modifier.height(dimens.spacer))

                Text(
                    model?.getFormattedDuration() ?: "",
                    modifier = Modifier.padding(horizontal = dimens.zeroDP),
                    style = MaterialTheme.typography.bodyMedium
                        .copy(
                            color = colors.lightGrayColor,
                            fontSize = dimens.labelMediumTextSize,
                            textDirection = TextDirection.Content,
                            lineHeight = dimens.bodyMediumLineHeight
                        )
                )

// Rent info and time
                val rentedItem = model?.rentalConfig?.channelUserRentedItem
                // A non-null channelUserRentedItem is what marks the episode as already rented.
                // The rentalPrice flag plays no part in that test.
                val rentInfo = model?.rentalConfig?.rentInfo
                val isRented = rentedItem != null

                // The price label is null only for rented episodes. Otherwise it is the price
                // followed directly by the currency, with no separator; for example, a price of
                // "5" and a currency of "USD" give "5USD".
                val actionText =
                    if (isRented) null else rentInfo?.rentalPrice + rentInfo?.rentalCurrency
                // Remaining rental time, falling back to the rental duration
                val timeText = rentedItem?.let { formatAvailableDuration(it.rentalRemainingTime.toLong(), true) }
                    ?: rentInfo?.let { formatAvailableDuration(it.getModifiedDuration(), false) }

                // The time text prefers the remaining rental time from the rented item, passed
                // with true. It falls back to the rentInfo duration, passed with false. When
                // neither source exists, the whole row and its spacer are skipped, so a price
                // never appears without a time beside it.
                if (timeText != null) {
                    Spacer(modifier = Modifier.height(dimens.spacer))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This branch is reached only for episodes that have not been rented,
                        // because rented ones get a null label at the actionText step.
                        if (actionText != null) {
                            Text(
                                actionText,
                                modifier = Modifier.padding(horizontal = dimens.zeroDP),
                                style = MaterialTheme.typography.bodyLarge
                                    .copy(
                                        color = colors.accentColor,
                                        fontSize = dimens.bodySmallTextSize,
                                        textDirection = TextDirection.Content,
                                        lineHeight = dimens.bodySmallLineHeight
                                    )
                            )
                            Spacer(modifier = Modifier.width(dimens.spacerDouble))
                        }

                        Text(
                            timeText,
                            modifier = Modifier.padding(horizontal = dimens.zeroDP),
                            style = MaterialTheme.typography.bodySmall
                                .copy(
                                    color = colors.accentColor,
                                    fontSize = dimens.bodySmallTextSize,
                                    textDirection = TextDirection.Content,
                                    lineHeight = dimens.bodySmallLineHeight
                                )
                        )
                    }
                }

                // The bar is hidden when the progress is exactly zero. Otherwise the progress and
                // getDuration_2 are passed as floats; for example, 300 and 1200 become 300f and
                // 1200f.
                if (model != null && model.getProgress() != 0) {
                    Spacer(Modifier.height(dimens.spacer))
                    LinearProgressBar(
                        modifier = Modifier
                            .width(dimens.fourteen)
                            .height(dimens.half),
                        progress = model.getProgress().toFloat(),
                        max = model.getDuration_2().toFloat()
                    )
                }
            }
            // The fixed width keeps the icon column aligned from card to card, even when some
            // icons are missing.
            Column(
                modifier = Modifier.width(dimens.spacerFive),
                verticalArrangement = Arrangement.Center
            ) {
                // The download icon needs three things: canDownload must be exactly true, and
                // lockLabel must be exactly false. A missing subscriptionConfig or rentalConfig
                // gives null, which fails both tests, so the icon is hidden. Padding comes after
                // the click handler, so the whole square is tappable while the glyph is drawn
                // smaller.
                if (model != null && model.subscriptionConfig?.canDownload == true && model.rentalConfig?.lockLabel == false) {
                    // Download icon
                    Icon(
                        painter = painterResource(R.drawable.ic_resume_download),
                        contentDescription = stringResource(R.string.content_description_downloading),
                        modifier = Modifier
                            .size(dimens.spacerFive)
                            .noRippleClickable {
                                // enabled is read inside the lambda at tap time; the click
                                // modifier itself stays attached either way.
                                if (enabled) onEvent?.invoke(
                                    ShowDetailPageEvent.OnDownloadClicked(
                                        model
                                    )
                                )
                            }
                            .padding(dimens.spacer),
                        tint = colors.white
                    )
                    // The spacer sits inside the same branch, so a hidden download icon leaves no
                    // empty gap above the playlist icon.
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                }
                // Like the download icon, this one requires lockLabel to be exactly false, so
                // locked episodes and those without rentalConfig have no playlist action.
                if (model != null && model.rentalConfig?.lockLabel == false) {
                    // Add to playlist icon
                    val hasPlaylist = model.playlistList.isNotEmpty()
                    // When the episode is already in a playlist, the icon gets an accent
                    // background with a black tint. Otherwise it is white on a transparent
                    // background.
                    Icon(
                        painter = painterResource(R.drawable.add_to_playlist),
                        contentDescription = stringResource(R.string.str_add_to_playlist),
                        modifier = Modifier
                            .size(dimens.spacerFive)
                            .noRippleClickable {
                                // The background comes after the click handler and before the
                                // padding, so the highlight fills the full icon square while the
                                // glyph stays inset.
                                if (enabled) onEvent?.invoke(
                                    ShowDetailPageEvent.OnAddPlaylistClicked(
                                        model
                                    )
                                )
                            }
                            .background(
                                color = if (hasPlaylist) colors.accentColor else colors.transparentColor,
                                shape = RoundedCornerShape(dimens.quarter)
                            )
                            .padding(dimens.spacer),
                        tint = if (hasPlaylist) colors.black else colors.white
                    )
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                }
                // Share icon
                Icon(
                    painter = painterResource(R.drawable.ic_share_icon_svg),
                    contentDescription = stringResource(R.string.content_description_share),
                    modifier = Modifier
                        .size(dimens.spacerFive)
                        .noRippleClickable {
                            // The share icon has no condition around it and is always shown. It
                            // sends the model as-is, so the event can carry null when the card has
                            // no model.
                            if (enabled) onEvent?.invoke(
                                ShowDetailPageEvent.OnShareClicked(model)
                            )
                        }
                        .padding(dimens.spacer),
                    tint = colors.white
                )
            }
        }
    }
}

/**
 * The preview uses only the defaults, so it shows the empty layout with the share icon and no
 * working callbacks.
 */
@CombinePreviews
@Composable
private fun EpisodeItemViewPreview() {
    EpisodeItemView()
}
