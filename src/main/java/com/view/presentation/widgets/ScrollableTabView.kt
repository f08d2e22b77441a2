/*
 * Draws a row of text tabs whose selection lives in local Compose state, and reports taps to an
 * optional callback. Titles come from the caller's list or, when none is given, from two string
 * resources. In landscape a fixed TabRow is used; otherwise a padded ScrollableTabRow is used.
 * Both draw the same divider and the same rounded accent indicator under the selected tab. A tap
 * first stores the new index, then passes the title and index to the callback.
 */
package com.view.presentation.widgets

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * A tab view composable that by default switches between TV and Radio options.
 *
 * - In landscape orientation, renders a fixed [TabRow] with [Tab] items.
 * - Otherwise, renders a [ScrollableTabRow] that supports horizontal overflow.
 *
 * @param modifier Optional [Modifier]; not applied to the layout.
 * @param initialIndex Optional index of the initially selected tab.
 * @param onTabSelected Callback triggered on tab selection; receives the raw tab string and index.
 * @param tabs Optional list of tab labels. Defaults to ["TV", "Radio"] from string resources.
 * @param preferRadio Whether to select the second tab initially when [initialIndex] is null.
 */
@Composable
fun ScrollableTabView(
    modifier: Modifier = Modifier,
    initialIndex: Int? = null,
    onTabSelected: ((String, Int) -> Unit)? = null,
    tabs: List<String>? = null,
    preferRadio: Boolean = false,
) {
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val context = LocalContext.current
    // Orientation is read from the composition's configuration, so a change in orientation
    // recomposes this function and swaps branches. The selection state is remembered outside the
    // branch, so both rows share it.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Use [tabs] list if provided, otherwise fallback to default localized strings.
    val tabTitles: List<String> =
        remember(tabs) {
            // The title list is remembered against the tabs argument, so it is rebuilt only when a
            // different list, or null, is passed. With null, the two resource strings are used in
            // that order.
            tabs ?: listOf(
                context.getString(R.string.str_TV),
                context.getString(R.string.str_radio),
            )
        }

    // The start index is chosen as follows: an explicit initialIndex wins, else preferRadio picks
    // 1, else 0. For example, initialIndex 0 with preferRadio true gives 0, and null with
    // preferRadio true gives 1. The state is keyed only on preferRadio, so toggling it resets the
    // selection, while a new initialIndex alone does not.
    var selectedTab by remember(preferRadio) { mutableIntStateOf(initialIndex ?: if (preferRadio) 1 else 0) }
    // The Box gives the scrollable row a BoxScope, which supplies its align modifier.
    Box(modifier = Modifier.fillMaxWidth()) {
        if (isLandscape) {
            // Landscape: fixed tab row
            TabRow(
                selectedTabIndex = selectedTab,
                modifier = Modifier.fillMaxWidth(),
                containerColor = colors.transparentColor,
                divider = {
                    HorizontalDivider(
                        color = colors.commonDividerColor,
                    )
                },
                indicator = { tabPositions ->
                    // Styled selection indicator using tab's accent color and rounded corners
                    TabRowDefaults.SecondaryIndicator(
                        modifier =
                            Modifier.tabIndicatorOffset(tabPositions[selectedTab])
                                .background(
                                    color = colors.accentColor,
                                    shape = RoundedCornerShape(dimens.one),
                                ),
                        height = dimens.quarter,
                        color = colors.accentColor,
                    )
                },
            ) {
                // One Tab is built per title, and its index is the position in tabTitles. A click
                // assigns selectedTab before the callback runs, so the indicator and colours move
                // on the next recomposition even when no callback is given.
                tabTitles.forEachIndexed { index, title ->
                    Tab(
                        selected = selectedTab == index,
                        onClick = {
                            selectedTab = index
                            onTabSelected?.invoke(title, index)
                        },
                        text = {
                            Text(
                                text = title,
                                color = if (selectedTab == index) colors.white else colors.myAccountTabTextColor,
                                modifier = Modifier.padding(bottom = dimens.spacerTriple),
                            )
                        },
                    )
                }
            }
        } else {
            // With edgePadding set to zero, the first tab starts right at the row's inner edge.
            // The only outer spacing is the horizontal padding from dimens.four and the top
            // padding from dimens.spacerDouble.
            ScrollableTabRow(
                selectedTabIndex = selectedTab,
                modifier =
                    Modifier.fillMaxWidth()
                        .padding(
                            horizontal = dimens.four,
                        ).padding(
                            top = dimens.spacerDouble,
                        )
                        .align(Alignment.Center),
                edgePadding = dimens.zeroDP,
                containerColor = colors.transparentColor,
                divider = {
                    HorizontalDivider(
                        color = colors.commonDividerColor,
                    )
                },
                indicator = { tabPositions ->
                    // Styled selection indicator using tab's accent color and rounded corners
                    TabRowDefaults.SecondaryIndicator(
                        modifier =
                            Modifier.tabIndicatorOffset(tabPositions[selectedTab])
                                .background(
                                    color = colors.accentColor,
                                    shape = RoundedCornerShape(dimens.one),
                                ),
                        height = dimens.quarter,
                        color = colors.accentColor,
                    )
                },
            ) {
                // Here the callback reads tabTitles[selectedTab] after the assignment. Since
                // selectedTab now equals index, it passes the same title as the one at this
                // position.
                tabTitles.forEachIndexed { index, title ->
                    Tab(
                        selected = selectedTab == index,
                        onClick = {
                            selectedTab = index
                            // Notify caller with the title at the newly selected index
                            onTabSelected?.invoke(tabTitles[selectedTab], index)
                        },
                    ) {
                        // Both styles start from bodySmall with the same font size, so a selected
                        // tab differs only in weight, W500 against W400.
                        val textStyle =
                            if (selectedTab == index) {
                                MaterialTheme.typography.bodySmall.copy(
                                    fontSize = dimens.bodyMediumTextSize, // Medium weight for selected
                                    fontWeight = FontWeight.W500,
                                )
                            } else {
                                MaterialTheme.typography.bodySmall.copy(
                                    fontSize = dimens.bodyMediumTextSize,
                                    fontWeight = FontWeight.W400, // Normal style for unselected
                                )
                            }
                        // This label pads both below and sideways by spacerTriple, while the
                        // landscape label pads only below. Scrolling tabs therefore sit wider
                        // apart.
                        Text(
                            text = tabTitles[index],
                            modifier =
                                Modifier.padding(bottom = dimens.spacerTriple)
                                    .padding(
                                        horizontal = dimens.spacerTriple,
                                    ),
                            style = textStyle,
                            color =
                                if (index == selectedTab) {
                                    // White marks the selected tab, matching the landscape branch.
                                    colors.white
                                } else {
                                    // Unselected tabs use myAccountTabTextColor in both branches.
                                    colors.myAccountTabTextColor
                                },
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview calls the widget with all defaults. It shows the two resource titles with the first
 * one selected, and it has no callback, so a tap only moves the indicator.
 */
@CombinePreviews
@Composable
private fun ScrollableTabViewPreview() {
    ScrollableTabView()
}
