/*
 * Draws one home-page block as a titled, horizontally scrolling carousel of cards. Card width is
 * derived from the display width, a fractional cards-per-row count and the spacer sizes. Card
 * height comes from that width and the block's aspect-ratio flag and type. A header row shows the
 * title and an optional More button that hands the block to onLoadMore. The row then picks a card
 * widget by model.type, and each card routes its click through onCarouselItemClick.
 */
package com.view.presentation.screens.home.components

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.CastModel
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.common.getTop10Image
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.home.HomePageEvent
import com.view.presentation.widgets.ListItemCard
import com.view.presentation.widgets.ListItemCastCard
import com.view.presentation.widgets.ListItemTVOnAirCard
import com.view.ui.theme.AppTheme
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlin.math.ceil

/**
 * Layout is derived only from model, configuration and theme values; navController and both
 * callbacks may be null, as in the preview, and then clicks on More or close do nothing.
 */
@Composable
fun HomePageCarouselView(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    model: BlockListModel,
    onLoadMore: ((BlockListModel) -> Unit)? = null,
    onEvent: ((HomePageEvent) -> Unit)? = null
) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Kept as a remember key so the display size below is re-read after a rotation.
    val orientation = remember(configuration) { configuration.orientation }
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // The .5 fraction leaves half a card showing at the edge: a phone in portrait with a non-"v"
    // block fits 2.5 cards, so the third is half visible; "v" blocks and landscape each add one
    // more card, and tablets add one to every case.
    val cardsPerRow = remember(isLandscape, model.imageAspectRatioApp) {
        when {
            isLandscape && model.imageAspectRatioApp.equals("v", true) -> {
                if (UtilMethods.isTablet()) 6.5f else 5.5f
            }

            isLandscape -> {
                if (UtilMethods.isTablet()) 4.5f else 3.5f
            }

            model.imageAspectRatioApp.equals("v", true) -> {
                if (UtilMethods.isTablet()) 4.5f else 3.5f
            }

            else -> {
                if (UtilMethods.isTablet()) 3.5f else 2.5f
            }
        }
    }

    // Only the first value of the pair is used, as the width in pixels.
    val (screenWidthPx, _) = remember(orientation, isLandscape) {
        UtilMethods.getDisplayWidthHeight(context)
    }
    // The gaps are counted between the cards at least partly shown, plus one spacerTriple more:
    // for 2.5 cards ceil gives 3, so 2 gaps plus 1 make 3 spacerTriple, converted to whole pixels.
    val totalSpacing = remember(screenWidthPx, isLandscape, cardsPerRow) {
        val gaps = (ceil(cardsPerRow) - 1f).toInt()
        with(density) { (dimens.spacerTriple * gaps + dimens.spacerTriple).toPx().toInt() }
    }
    // Float division, so widths are fractional: with a 1080 px display and 216 px of spacing at
    // 2.5 cards, (1080 - 216) / 2.5 = 345.6 px.
    val cardWidth = remember(screenWidthPx, isLandscape, cardsPerRow) {
        (screenWidthPx - totalSpacing) / cardsPerRow
    }

    // Live-channel types keep the 1.7766991 factor for "v" but use 320/560 otherwise, so a 345.6
    // px card is about 197.5 px tall; other types use 9/16 and give 194.4 px.
    val cardHeight = remember(cardWidth, isLandscape, model.type, model.imageAspectRatioApp) {
        when (model.type) {
            "radio_on_air",
            "live_channels", "all_channels",
            "custom_live_channels", "tv_on_air"
                -> {
                if (model.imageAspectRatioApp.equals("v", true)) 1.7766991f * cardWidth
                else 320f * cardWidth / 560f
            }

            else -> {
                val aspect =
                    if (model.imageAspectRatioApp.equals("v", true)) 1.7766991f else 9f / 16f
                cardWidth * aspect
            }
        }
    }
    // The bottom padding spaces this block from the next one on the page.
    Column(
        modifier = modifier
            .padding(bottom = dimens.spacerSeven),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(horizontal = dimens.spacerTriple),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width left over, so the More button stays at the end;
            // a null titleAr shows as empty text.
            Text(
                text = model.titleAr ?: "",
                modifier = Modifier
                    .weight(1f)
                    .padding(end = dimens.spacerTriple),
                color = colors.grayScaleTextColor,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = dimens.bodyLargeTextSize,
                    fontWeight = FontWeight.W500,
                    lineHeight = dimens.bodyLargeLineHeight
                )
            )

            // Runs on every recomposition of this row.
            UtilMethods.logMethod("loadmore1212_loadMore", model.loadMore)

            // Show the "More" button only when more items can be loaded
            if (model.loadMore == "1" && model.list.size >= 12) {
                // Both checks must hold: loadMore must be exactly the string "1" and the list must
                // hold at least 12 items, so an 11-item block shows no button.
                Row(
                    modifier = Modifier
                        .height(dimens.spacerFive)
                        .noRippleClickable {
                            // The whole block is passed so the caller can tell which carousel
                            // asked for more.
                            onLoadMore?.invoke(model)
                        }
                        .border(
                            BorderStroke(
                                dimens.oneDP,
                                colors.accentColor
                            ),
                            RoundedCornerShape(dimens.spacer + dimens.oneDP)
                        )
                        .padding(horizontal = dimens.one),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_add_profile),
                        contentDescription = stringResource(R.string.content_description_load_more),
                        modifier = Modifier.size(dimens.one),
                        tint = colors.white
                    )
                    Spacer(modifier = Modifier.width(dimens.spacer))
                    Text(
                        text = stringResource(R.string.str_more),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = colors.white,
                            fontSize = dimens.bodyMediumTextSize
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(dimens.spacerDouble))

        // The item spacing and side padding both use spacerTriple, the same unit the width
        // calculation subtracts.
        LazyRow(
            modifier = Modifier.testTag("HomePageCarouselView_LazyRow"),
            horizontalArrangement = Arrangement.spacedBy(dimens.spacerTriple),
            contentPadding = PaddingValues(horizontal = dimens.spacerTriple)
        ) {
            // Every item in the block uses the widget chosen by the block's type, not by the
            // item's own class.
            itemsIndexed(model.list) { _, item ->
                when (model.type) {
                    "custom_cast_carousel" -> {
                        // Only the width is set here, and the item is cast to CastModel, so such a
                        // block must hold only CastModel items or the cast throws.
                        ListItemCastCard(
                            modifier = Modifier.width(with(density) { cardWidth.toDp() }),
                            item as CastModel,
                            onClick = { onCarouselItemClick(navController, item) }
                        )
                    }

                    "tv_on_air", "radio_on_air" -> {
                        // The first entry of liveEventLists is treated as the show now on air; for
                        // items that are not LiveChannelModel, or have no entries, this is null
                        // and the title and time below become empty.
                        val currentShow = (item as? LiveChannelModel)?.liveEventLists?.firstOrNull()
                        // Width, height, image URL and title are passed by position in that order.
                        ListItemTVOnAirCard(
                            with(density) { cardWidth.toDp() },
                            with(density) { cardHeight.toDp() },
                            item.getImageUrl(
                                model.imageAspectRatioApp,
                                model.type
                            ),
                            currentShow?.title ?: "",
                            time = currentShow?.let { "${it.startTime} - ${it.stopTime}" } ?: "",
                            onClick = { onCarouselItemClick(navController, item) }
                        )
                    }

                    else -> {
                        // One card type covers all other blocks; each field is filled by checking
                        // the item's runtime class, with a neutral value for the rest.
                        ListItemCard(
                            width = with(density) { cardWidth.toDp() },
                            height = with(density) { cardHeight.toDp() },
                            imageUrl = item.getImageUrl(
                                model.imageAspectRatioApp,
                                model.type
                            ),
                            title = if (item is VideoModel) item.titleAr else "",
                            iconRes = if (item is ShowModel && item.top10 == "yes") {
                                // Only most_in_country blocks pass the item's own top10Order;
                                // every other block passes 10.
                                if (model.type == "most_in_country") getTop10Image(item.top10Order)
                                else getTop10Image(10)
                            } else null,
                            labels = if (item is ShowModel) item.labelList else null,
                            showSpacer = model.type.equals(
                                "resume_watching",
                                true
                            ) || model.type.equals("resume_listening_audio", true),
                            showClose = model.type == "resume_watching",
                            progressTotal = if (item is VideoModel) item.getDuration_2() else 0,
                            progress = if (item is VideoModel) item.getProgress() else 0,
                            rentalConfig = when (item) {
                                is ShowModel -> item.rentalConfig
                                is VideoModel -> item.rentalConfig
                                is LiveChannelModel -> item.rentalConfig
                                else -> null
                            },
                            onClick = { onCarouselItemClick(navController, item) },
                            onCloseClick = {
                                when (item) {
                                    is VideoModel -> {
                                        // Only VideoModel items send the hide event; showClose is
                                        // true only for an exact "resume_watching" type, while
                                        // showSpacer also matches "resume_listening_audio" and
                                        // ignores case.
                                        onEvent?.invoke(HomePageEvent.OnHideResumeWatchingClicked(item))
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * One anonymous BaseModel item, ratio "h" and loadMore "0", so no More button appears and no
 * navController is needed.
 */
@CombinePreviews
@Composable
fun HomePageCarouselViewPreview() {
    // AppTheme supplies the custom colors and dimensions that the view reads through
    // LocalCustomColors and LocalCustomDimensions.
    AppTheme {
        // An empty type falls through to the ListItemCard branch.
        HomePageCarouselView(
            model = BlockListModel(
                id = "",
                titleAr = "Trending Now",
                titleEn = "",
                imageAspectRatioApp = "h",
                type = "",
                list = listOf(
                    object : BaseModel() {}
                ),
                loadMore = "0",
                api = "",
            )
        )
    }
}
