/*
 * Draws a full-width row of text tabs, keeps the selected index in local Compose state, and
 * reports clicks to the caller. The labels come from tabs or, when tabs is null, from two resource
 * strings. The starting index comes from selectedTab or isSecondTabSelected. That single index
 * places the indicator, sets each Tab's selected flag, and picks each label's weight and color. So
 * a click that writes the index restyles all of these on the next recomposition, and onTabSelected
 * is then told which tab was chosen.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun TVRadioTab(
    modifier: Modifier = Modifier,
    onTabSelected: ((String, Int) -> Unit)? = null,
    tabs: List<String>? = null,
    isSecondTabSelected: Boolean = false,
    selectedTab: String? = null,
) {

    val dimensions = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    // The context is read only to resolve the fallback label strings when tabs is null.
    val context = LocalContext.current

    // Recomputed whenever tabs changes. A
    // null tabs falls back to two resource strings, TV then radio.
    val tabList = remember(tabs) {
        tabs
            ?: listOf(
                context.getString(R.string.str_TV),
                context.getString(R.string.str_radio)
            )
    }

    // Reset whenever selectedTab, isSecondTabSelected or tabs changes; otherwise a clicked tab
    // stays selected across recompositions. An explicit selectedTab is looked up in tabs, giving 0
    // when tabs is null or does not contain it.
    // Without one, isSecondTabSelected picks index 1, the radio tab in the default list.
    val selectedTabIndex = remember(selectedTab, isSecondTabSelected, tabs) {
        mutableIntStateOf(
            if (selectedTab != null) tabs?.indexOf(selectedTab)?.coerceAtLeast(0) ?: 0
            else if (isSecondTabSelected) 1 else 0
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The container is transparent and inset horizontally and from the top. The indicator
        // looks up tabPositions at the current index, so it moves to whichever tab was last
        // clicked or preset. The divider runs under every tab in the shared divider color.
        TabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensions.four)
                .padding(top = dimensions.spacerDouble),
            containerColor = colors.transparentColor,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[selectedTabIndex.intValue])
                        .background(colors.accentColor,
                            shape = RoundedCornerShape(dimensions.one)),
                    height = dimensions.quarter,
                    color = colors.accentColor,
                )
            },
            divider = {
                HorizontalDivider(
                    color = colors.commonDividerColor
                )
            }
        ) {
            // Each click stores the index before calling back, so the callback reads the label at
            // the new index. For example, clicking the second tab of the default list passes the
            // radio string with index 1. A null onTabSelected keeps the selection purely local.
            tabList.forEachIndexed { index, title ->
                Tab(
                    selected = selectedTabIndex.intValue == index,
                    onClick = {
                        selectedTabIndex.intValue = index
                        onTabSelected?.invoke(tabList[selectedTabIndex.intValue], index)
                    }
                ) {
                    // Selected and unselected labels share the base style and font size and differ
                    // only in weight, W500 against W400.
                    val customTextStyle = if(selectedTabIndex.intValue == index){
                        MaterialTheme.typography.bodySmall.copy(
                            fontSize = dimensions.bodyMediumTextSize,
                            fontWeight = FontWeight.W500
                        )
                    }else{
                        MaterialTheme.typography.bodySmall.copy(
                            fontSize = dimensions.bodyMediumTextSize,
                            fontWeight = FontWeight.W400
                        )
                    }
                    // The label is white when selected and uses the tab text color otherwise. Its
                    // bottom padding lifts the text away from the tab's bottom edge, where the
                    // indicator is drawn.
                    Text(
                        text = tabList[index],
                        modifier = Modifier.padding(bottom = dimensions.spacerTriple),
                        color = if (index == selectedTabIndex.intValue) colors.white else colors.myAccountTabTextColor,
                        style = customTextStyle,
                    )
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun TVRadioTabPreview() {
    // This preview uses every default, so it shows the two resource labels with the first tab
    // selected and no callback.
    TVRadioTab()
}
