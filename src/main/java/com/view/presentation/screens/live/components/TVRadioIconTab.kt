/*
 * Draws a row of two tappable icons, TV then radio, and tracks which one is selected. The
 * selection lives in remembered local state seeded from isRadio. A tap updates that state and
 * tells the optional callback whether the radio icon, index 1, was chosen. The selected icon is
 * tinted full white and the other is drawn at half opacity.
 */
package com.view.presentation.screens.live.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun TVRadioIconTab(
    modifier: Modifier = Modifier,
    onTabSelected: ((Boolean) -> Unit)? = null,
    isRadio: Boolean = false
) {
    val customDimensions = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current

    val context = LocalContext.current

    val icons = remember {
        listOf(
            R.drawable.ic_live_tv,
            R.drawable.ic_live_radio
        )
    }

    // Holds an index into icons, where 0 is TV and 1 is radio. isRadio is read only on first
    // composition, so if the caller later changes it, the selection does not move.
    val selectedTab = remember {
        mutableIntStateOf(if (isRadio) 1 else 0)
    }

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(customDimensions.four),
        modifier = modifier
    ) {
        // The list index serves as the tab id, so the callback gets index == 1. Tapping the second
        // icon sends true and tapping the first sends false.
        icons.forEachIndexed { index, iconRes ->
            val onClick: () -> Unit = {
                selectedTab.intValue = index
                onTabSelected?.invoke(index == 1)
            }
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = "",
                modifier = Modifier
                    .size(customDimensions.spacerFour)
                    .noRippleClickable(
                        onClick = onClick
                    ),
                tint = if (selectedTab.intValue == index) customColors.white
                else customColors.white.copy(alpha = 0.5f)
            )
        }
    }
}

@CombinePreviews
@Composable
private fun TVRadioIconTabPreview() {
    TVRadioIconTab()
}
