/*
 * Renders the related-shows tab of the show detail page as a horizontal row of cards, sized so
 * that a fractional number of cards fits the screen width and a partial card shows at the edge.
 * Screen width, spacing and the card count are combined into a per-card width in pixels, and the
 * height follows at a 16:9 ratio; both are converted back to dp for each card. When the state has
 * no related list, a centered no-data message is shown instead. Card clicks go to the shared
 * carousel click handler along with the navigation controller.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.common.getTop10Image
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.showDetail.ShowDetailPageEvent
import com.view.presentation.screens.showDetail.ShowDetailPageState
import com.view.presentation.widgets.ListItemCard
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

import kotlin.math.ceil

@Composable
fun RelatedShowTab(
    controller: NavHostController? = null,
    state: ShowDetailPageState? = null,
    function: ((ShowDetailPageEvent) -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    val context = LocalContext.current
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Keyed on configuration, so a rotation yields a new orientation value, which in turn re-keys
    // the display width below.
    val orientation = remember(configuration) { configuration.orientation }

    // Remembered without keys, so the fractional count stays fixed for the composable's lifetime;
    // the .5 leaves half a card visible at the edge.
    val gridItemsPerRow = remember {
        val isTablet = UtilMethods.isTablet()
        when {
            isTablet -> 3.5f
            else -> 2.5f
        }
    }

    // Only the width, the first value of the pair, is used.
    val displayWidth = remember(orientation) {
        UtilMethods.getDisplayWidthHeight(context)
    }.first

    // Total horizontal spacing in pixels: gaps between the visible items plus the edge padding
    val totalSpace = remember(displayWidth) {
        // Gap count between the visible cards is ceil(2.5) - 1 = 2 on phones and ceil(3.5) - 1 = 3
        // on tablets.
        val itemCount = (ceil(gridItemsPerRow) - 1f).toInt()
        // The extra spacerTriple adds the row's content padding on top of the gaps.
        with(density) { (dimens.spacerTriple * itemCount + dimens.spacerTriple).toPx() }.toInt()
    }

    // For example, a 1080 px wide phone screen with 126 px of total spacing gives (1080 - 126) /
    // 2.5 = 381.6 px per card.
    val widthForOneWidget = remember(displayWidth) {
        val total = displayWidth - totalSpace
        total / gridItemsPerRow
    }

    val heightForOneWidget = remember(widthForOneWidget) {
        // 0.5625 is 9/16, so a 381.6 px wide card is 214.65 px tall.
        0.5625f * widthForOneWidget
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = dimens.spacerFour),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null state, model or list, or an empty list, all fall through the elvis operator to
        // the message below.
        state?.showModel?.relatedList?.takeIf { it.isNotEmpty() }?.let { relatedList ->
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("HomePageCarouselView_LazyRow"),
                contentPadding = PaddingValues(horizontal = dimens.spacerTriple),
                horizontalArrangement = Arrangement.spacedBy(dimens.spacerTriple)
            ) {

                itemsIndexed(relatedList) { _, relatedItem ->

                    ListItemCard(
                        width = with(density) { widthForOneWidget.toDp() },
                        height = with(density) { heightForOneWidget.toDp() },
                        imageUrl = relatedItem.getImageUrl(),
                        iconRes = if (relatedItem.top10 == "yes") getTop10Image(10) else null,
                        labels = relatedItem.labelList,
                        rentalConfig = relatedItem.rentalConfig,
                        onClick = {
                            onCarouselItemClick(controller,relatedItem)
                        }
                    )
                }
            }

        } ?: Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = dimens.spacerSix),
            text = stringResource(R.string.str_no_data_found),
            style = MaterialTheme.typography.bodySmall.copy(
                color = color.white,
                fontSize = dimens.bodyMediumTextSize,
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * With every argument left at its null default, this preview shows the no-data message.
 */
@CombinePreviews
@Composable
private fun RelatedShowTabPreview() {
    RelatedShowTab()
}
