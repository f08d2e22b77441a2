/*
 * Draws a two-tab scrollable tab row for the show detail screen: the first title depends on the
 * model's genre ID and the second is the related-shows title. The selected index is local Compose
 * state, seeded from showRelated. Each tab click updates that state and then reports the chosen
 * title string, not the index, to onTabSelected. The indicator, the text weight and the selected
 * flag all read the same state, so they follow the selection on the next recomposition.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.utils.Constants
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun EpisodeCastTab(
    modifier: Modifier = Modifier,
    onTabSelected: ((String) -> Unit)? = null,
    showRelated: Boolean = false,
    model: ShowDetailModel? = null
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    // The context is captured here so string resources can be resolved inside the remember blocks
    // below.
    val context = LocalContext.current

    // Movie-like genres get a different first tab title
    val tabList = remember {
        // With no remember keys, the list is built from the model given on first composition; a
        // null model or an unmatched genre ID takes the else branch with the episodes title first.
        when (model?.cat?.genreID) {
            Constants.MOVIE_GENRE_ID, Constants.PLAYS_GENRE_ID, Constants.CONCERT_GENRE_ID, Constants.SPORTS_GENRE_ID -> listOf(context.getString(R.string.str_related_show_movie), context.getString(R.string.str_related_show))
            else -> listOf(context.getString(R.string.str_episodes), context.getString(R.string.str_related_show))
        }
    }

    // Index 0 is the first tab and 1 the related tab. showRelated = true starts on 1 in either
    // genre branch. The value is read only on first composition because remember has no keys.
    val selectedTabIndex = remember {
        when (model?.cat?.genreID) {
            Constants.MOVIE_GENRE_ID, Constants.PLAYS_GENRE_ID, Constants.CONCERT_GENRE_ID, Constants.SPORTS_GENRE_ID -> mutableIntStateOf(if (showRelated) 1 else 0)
            else -> mutableIntStateOf(if (showRelated) 1 else 0)
        }
    }

    Box(modifier = modifier.fillMaxWidth()) {
        // The indicator indexes tabPositions with the selected index, which holds only 0, 1 or a
        // clicked tab's index, so it stays within the two tabs.
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            modifier = Modifier
                .padding(horizontal = dimens.four)
                .padding(top = dimens.spacerDouble),
            containerColor = color.transparentColor,
            edgePadding = dimens.zeroDP,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[selectedTabIndex.intValue])
                        .background(color.accentColor, RoundedCornerShape(dimens.one)),
                    height = dimens.quarter,
                    color = color.accentColor
                )
            },
            divider = {
                HorizontalDivider(color = color.transparentColor)
            },
            tabs = {
                tabList.forEachIndexed { index, tabTitle ->
                    val onClick: () -> Unit = remember(index, onTabSelected, tabList) {
                        {
                            // The state is written before the callback so the title is looked up
                            // at the new index; clicking index 1 reports tabList[1], the
                            // related-shows string.
                            selectedTabIndex.intValue = index
                            onTabSelected?.invoke(tabList[selectedTabIndex.intValue])
                        }
                    }
                    // A tab counts as selected when the shared state equals its own index from
                    // forEachIndexed.
                    Tab(
                        selected = selectedTabIndex.intValue == index,
                        onClick = onClick,
                        content = {
                            val textStyle = if (selectedTabIndex.intValue == index) {
                                // The selected tab uses weight W500 and the others W400; font size
                                // is the same either way.
                                MaterialTheme.typography.bodySmall.copy(
                                    fontSize = dimens.bodyMediumTextSize,
                                    fontWeight = FontWeight.W500
                                )
                            } else {
                                MaterialTheme.typography.bodySmall.copy(
                                    fontSize = dimens.bodyMediumTextSize,
                                    fontWeight = FontWeight.W400
                                )
                            }
                            Text(
                                text = tabTitle,
                                modifier = Modifier
                                    .padding(bottom = dimens.spacerTriple),
                                color = if (index == selectedTabIndex.intValue) color.white else color.white,
                                style = textStyle
                            )
                        }
                    )
                }
            }
        )
    }
}

@CombinePreviews
@Composable
private fun EpisodeCastTabPreview() {
    // All defaults are used, so the model is null, the episodes title comes first, and tab 0 is
    // selected.
    EpisodeCastTab()
}
