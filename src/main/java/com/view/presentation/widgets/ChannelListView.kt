/*
 * Renders a horizontal row of channel cards, with an optional title, sized so that a fixed,
 * fractional number of cards fits across the display. The card width comes from the display width
 * minus the total spacing, and the card height comes from a fixed aspect ratio chosen by
 * isCompact. On first composition the row scrolls to the selected index. Each card shows the
 * channel image at full opacity only for the selected index, plus a lock icon when the rental
 * config asks for one. Taps report the card's index through onClick.
 */
package com.view.presentation.widgets

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlin.math.ceil
import kotlinx.coroutines.launch

/**
 * Passing -1 for selectedLiveModelIndex skips the initial scroll and leaves every card dimmed. A
 * null channels list still shows the title above an empty row.
 */
@Composable
fun ChannelListView(
    modifier: Modifier = Modifier,
    title: String? = null,
    channels: List<LiveChannelModel>?,
    selectedLiveModelIndex: Int = 0,
    onClick: (index: Int) -> Unit,
    isCompact: Boolean = false,
) {
    val context: Context = LocalContext.current
    val color = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Keyed on the configuration so that a rotation changes orientation, which in turn recomputes
    // the display width below.
    val orientation = remember(configuration) { configuration.orientation }

    // The fractional count leaves part of the next card showing. For example, 4.5 fits four full
    // cards and half of a fifth.
    val itemsPerScreen: Float = if (isCompact) {
        if (UtilMethods.isTablet()) 8.5f else 7.5f
    } else {
        if (UtilMethods.isTablet()) 5.5f else 4.5f
    }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Recomputed only when the orientation changes. The first value of the returned pair is used
    // as the width in pixels.
    val width: Int = remember(orientation) {
        UtilMethods.getDisplayWidthHeight(context = context).first
    }
    // Total width taken by the spacing between the visible cards plus the edge padding, in pixels
    val padding: Int = remember(width) {
        density.run {
            // ceil(itemsPerScreen) - 1 is the number of gaps between visible cards. For example,
            // 4.5 rounds up to 5, giving 4 gaps of spacerDouble plus one spacerTriple, all
            // converted from dp to whole pixels.
            val spacerSize = ((dimen.spacerDouble * (ceil(itemsPerScreen) - 1).toInt()) + dimen.spacerTriple)
            spacerSize.toPx().toInt()
        }
    }

    // Float pixel width. For example, a width of 1080 px with 120 px of padding at 4.5 cards gives
    // 960 / 4.5 ≈ 213.3 px.
    val cardWidth = remember(width) {
        (width - padding) / itemsPerScreen
    }

    val cardHeight = remember(cardWidth) {
        // Compact cards use a 420:488 width-to-height ratio, so they are taller than wide. Other
        // cards use 1045:588. For example, a 213.3 px wide card is about 120 px tall.
        if (isCompact) (cardWidth * 488) / 420 else (cardWidth * 588) / 1045
    }

    // Keyed on Unit, so this runs once when the composable enters composition. A later change to
    // selectedLiveModelIndex does not scroll the row again.
    LaunchedEffect(Unit) {
        if (selectedLiveModelIndex != -1) {
            coroutineScope.launch {
                listState.animateScrollToItem(selectedLiveModelIndex)
            }
        }
    }

    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    )
    {
        // Without a title, no header is drawn and the row sits at the top of the column.
        title?.let { title ->
            Text(
                modifier = Modifier.padding(
                    start = dimen.spacerTriple, top = dimen.spacerSix, bottom = dimen.spacerFour
                ), text = title, style = MaterialTheme.typography.bodySmall.copy(
                    color = color.grayScaleTextColor,
                    fontSize = dimen.bodyMediumTextSize,
                    fontWeight = FontWeight.W500,
                )
            )
        }
        LazyRow(
            modifier = Modifier.testTag("ChannelListView"), state = listState, contentPadding = PaddingValues(
                horizontal = dimen.triple
            ), horizontalArrangement = Arrangement.spacedBy(dimen.spacerDouble)
        ) {
           // A null list produces no items, so the row is empty.
           channels?.let { list ->
                itemsIndexed(list) { index, item ->
                    val itemColor = if (index == selectedLiveModelIndex) color.transparentColor else color.transparentColor
                    // The selected card is drawn fully opaque and every other card at half
                    // opacity. This alpha is applied to the image, not to the box.
                    val opacity = if (index == selectedLiveModelIndex) 1.0f else 0.5f

                    // cardWidth and cardHeight are in pixels, so they are converted to dp with the
                    // current density before sizing the box.
                    Box(
                        modifier = Modifier
                            .width(width = with(density) { cardWidth.toDp() })
                            .height(height = with(density) { cardHeight.toDp() })
                            .background(
                                color = color.transparentColor, shape = RoundedCornerShape(
                                    dimen.half
                                )
                            )
                            .border(width = 1.dp, color = itemColor, shape = RoundedCornerShape(dimen.half))
                            .noRippleClickable { onClick(index) },
                        contentAlignment = Alignment.TopStart,
                    )
                    {
                        GetImageLoader(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(shape = RoundedCornerShape(dimen.half)),
                            imageUrl = item.getImageUrl(), contentDescription = item.titleEn, alpha = opacity
                        )

                        // The lock icon appears only when the channel has a rentalConfig and its
                        // lockLabel is true. It is pinned to the card's top-end corner.
                        item.rentalConfig?.let { rentalConfig ->
                            if (rentalConfig.lockLabel) {
                                Image(
                                    modifier = Modifier
                                        .padding(end = dimen.spacer)
                                        .padding(top = dimen.spacer)
                                        .width(width = dimen.spacerFive)
                                        .height(height = dimen.spacerFive)
                                        .align(Alignment.TopEnd),
                                    painter = painterResource(id = R.drawable.rental_lock),
                                    contentDescription = ""
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders the title with an empty row, because channels is null and no cards are produced.
 */
@CombinePreviews
@Composable
private fun ChannelListViewPreview() {
    ChannelListView(
        modifier = Modifier.fillMaxWidth(),
        title = "Live",
        channels = null,
        onClick = {},
    )
}
