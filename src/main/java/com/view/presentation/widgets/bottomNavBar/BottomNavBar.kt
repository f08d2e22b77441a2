/*
 * Draws a bottom navigation bar as a full-width, themed strip of equal-width tabs built from
 * bottomNavList, each showing an icon above its label. A tab is drawn in the selected color when
 * its list index equals selectedIndex, and in the unselected color otherwise. A tap only reports
 * the tab's index and model through onClick. The caller owns the selection and must pass the new
 * index back in for the highlight to move.
 */
package com.view.presentation.widgets.bottomNavBar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight

import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun BottomNavBar(
    selectedIndex: Int,
    visible: Boolean = true,
    onClick: (Int, BottomNavItemModel) -> Unit,
) {
    // When visible is false nothing is emitted at all, so the bar takes up no space rather than
    // leaving a blank strip.
    if (visible) {
        // remember keeps the list obtained on first composition, so later recompositions reuse
        // that same list.
        val bottomNavItems = remember { bottomNavList }
        val customColors = LocalCustomColors.current
        val customDimensions = LocalCustomDimensions.current
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The bar's height is the theme dimension eleven, and the Row inside fills this box.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(customDimensions.eleven)
                    .background(color = customColors.bottomBarColor)
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The forEachIndexed index is both the value compared with selectedIndex and
                    // the first argument passed to onClick, so the list order defines the tab
                    // indices.
                    bottomNavItems.forEachIndexed { index, navData ->
                        val interactionSource = remember { MutableInteractionSource() }
                        // Weight 1f splits the row equally, so with four items each cell takes a
                        // quarter and the whole cell is tappable. indication = null turns off the
                        // ripple, and Role.Button exposes the cell to accessibility services as a
                        // button.
                        Column(
                            modifier = Modifier
                                .weight(weight = 1f)
                                .clickable(
                                    interactionSource = interactionSource,
                                    role = Role.Button,
                                    indication = null,
                                    onClickLabel = null,
                                    onClick = {
                                        onClick(index, navData)
                                    }
                                ),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The label string doubles as the icon's content description, and the
                            // same index test as the Text below picks the tint.
                            Icon(
                                painter = painterResource(navData.iconID),
                                modifier = Modifier.size(customDimensions.spacerFour),
                                contentDescription = stringResource(navData.nameID),
                                tint = if (index == selectedIndex) customColors.selectedColor else customColors.unSelectedColor
                            )

                            Spacer(modifier = Modifier.height(customDimensions.spacer))

                            Text(
                                text = stringResource(navData.nameID),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = if (index == selectedIndex) customColors.selectedColor else customColors.unSelectedColor,
                                    fontSize = customDimensions.bodySmallTextSize,
                                    fontWeight = FontWeight.W500
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * With selectedIndex 1, the preview highlights the second item of the list, and taps do nothing.
 */
@CombinePreviews
@Composable
fun BottomNavBarPreview() {
    BottomNavBar(
        selectedIndex = 1,
        onClick = { _, _ -> }
    )
}
