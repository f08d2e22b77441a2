/*
 * Draws a horizontal row of two text tabs whose labels come from string resources, and marks the
 * chosen tab with an accent underline, a heavier font weight and white text. The selection is held
 * locally as an index that starts at 0. A tap updates that index and then passes the chosen label
 * string to the optional callback, so callers learn the label rather than the index.
 */
package com.view.presentation.screens.radio.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight

import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun TabView(
    modifier: Modifier = Modifier,
    onTabSelected: ((String) -> Unit)? = null,
    enabled: Boolean = false
) {
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val context = LocalContext.current
    // The labels are resolved once and kept with remember, so list order fixes the tab indices:
    // index 0 is the program label and index 1 is the series label.
    val tabs =
        remember {
            listOf(
                context.getString(R.string.bottom_program),
                context.getString(R.string.bottom_series),
            )
        }
    // The selection state lives inside this composable rather than with the caller; the first tab
    // is selected on entry, and the callback is not invoked for that initial selection.
    val selectedTabIndex = remember { mutableIntStateOf(0) }

    Box(
        modifier = modifier.fillMaxWidth()
    ) {
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            modifier = Modifier
                .padding(horizontal = dimens.four)
                .padding(top = dimens.spacerDouble),
            containerColor = colors.transparentColor,
            edgePadding = dimens.zeroDP,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(
                        tabPositions[selectedTabIndex.intValue]
                    ).background(colors.accentColor, RoundedCornerShape(dimens.one)),
                    height = dimens.quarter,
                    color = colors.accentColor
                )
            },
            divider = { HorizontalDivider(color = colors.commonDividerColor) }

        ) {
            tabs.forEachIndexed { index, _ ->
                Tab(
                    selected = selectedTabIndex.intValue == index,
                    onClick = {
                        selectedTabIndex.intValue = index
                        onTabSelected?.invoke(tabs[selectedTabIndex.intValue])
                    },
                    content = {
                        val tabStyle =
                            if (selectedTabIndex.intValue == index) {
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
                            text = tabs[index],
                            modifier = Modifier.padding(bottom = dimens.spacerTriple),
                            color = if (index == selectedTabIndex.intValue) {
                                colors.white
                            } else {
                                colors.myAccountTabTextColor
                            },
                            style = tabStyle
                        )
                    }
                )
            }
        }
    }
}

/**
 * The preview uses the defaults, with no callback, so tapping a tab only moves the highlight.
 */
@CombinePreviews
@Composable
private fun TabViewPreview() {
    TabView()
}
