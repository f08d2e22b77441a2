/*
 * Draws one row of a bottom sheet menu: a white icon, a fixed gap and a white label, with sizes
 * and colours read from the theme's composition locals. The whole row takes taps, not just the
 * icon or the text, and it shows no ripple when pressed. A preview shows it with the app name and
 * a pen icon.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun BottomSheetMenuItem(
    modifier: Modifier = Modifier,
    textRes: Int,
    iconRes: Int,
    onClick: (() -> Unit)? = null,
) {
    val customDimensions = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The row fills the width the caller's modifier allows and gets a fixed height from the
        // theme, so every menu item is the same height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(customDimensions.spacerSix)
                .noRippleClickable(onClick = {
                    onClick?.invoke()
                }),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = stringResource(textRes),
                modifier = Modifier.size(customDimensions.spacerFour),
                tint = customColors.white
            )

            Spacer(modifier = Modifier.width(customDimensions.spacerTriple))

            Text(
                text = stringResource(textRes),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = customColors.white,
                    fontSize = customDimensions.bodyMediumTextSize
                ),
            )
        }
    }
}

@CombinePreviews
@Composable
private fun BottomSheetMenuItemPreview() {
    BottomSheetMenuItem(
        textRes = R.string.app_name,
        iconRes = R.drawable.ic_pen,
    )
}
