/*
 * Draws an icon button that takes the accent background and black tint while expanded or selected,
 * and shows a `VideoSettingPopup` of `items` while expanded. The Column records its own measured
 * pixel size into two state holders. The width sets a horizontal offset that centers the popup on
 * the button, and the height is passed on as the popup's height.
 */
package com.pelmebex.player.player.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelmebex.player.R
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.utils.noRippleClickableExo

/**
 * `expanded` and `selected` both set the highlight, but only `expanded` shows the popup;
 * `popupSelected` is forwarded as the popup's `showBelow`.
 */
@Composable
fun IconButtonWithPopup(
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    selected: Boolean = false,
    @DrawableRes iconRes: Int,
    @StringRes contentDescriptionRes: Int,
    items: List<Any> = emptyList(),
    onItemSelected: ((Any) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    popupWidth: Dp = 80.dp,
    padding: Dp = 0.dp,
    idleColor: Color = LocalCustomExoColors.current.transparentColor,
    popupSelected: Boolean = false,
) {
    val dimens = LocalCustomExoDimensions.current
    val color = LocalCustomExoColors.current
    val localDensity = LocalDensity.current

    // Starts at 0 until the first layout pass, so the first offset is minus half of `popupWidth`
    // in pixels.
    val buttonWidthPx = remember { mutableIntStateOf(0) }
    val buttonHeightPx = remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier.onGloballyPositioned {
            // Writing state here triggers recomposition when the size changes, so the offset and
            // popup height follow the real layout.
            buttonWidthPx.intValue = it.size.width
            buttonHeightPx.intValue = it.size.height
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Button itself
        Box(
            modifier = Modifier
                .fillMaxSize()
                .noRippleClickableExo { onClick?.invoke() }
                .background(
                    color = if (expanded || selected) color.accentColor else idleColor,
                    shape = RoundedCornerShape(dimens.quarter)
                )
                .padding(padding),
            contentAlignment = Alignment.Center
        ) {
            // Black on the accent color when highlighted, white otherwise.
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = stringResource(id = contentDescriptionRes),
                modifier = Modifier.padding(dimens.spacer),
                tint = if (expanded || selected) color.black else color.white
            )
        }

        // Offset to center popup under the button
        val offset = remember(buttonWidthPx.intValue) {
            // Example: at density 2.5, a measured 100 px button is 40 dp; with an 80 dp popup, (80
            // − 40) / 2 = 20 dp = 50 px, giving −50, which shifts the popup left so it is
            // centered. The value is recomputed only when the measured width changes.
            with(localDensity) { -((popupWidth - buttonWidthPx.intValue.toDp()) / 2f).toPx().toInt() }
        }

        // Dismissing only calls `onDismiss`; the caller must set `expanded` to false to remove the
        // popup.
        if (expanded) {
            VideoSettingPopup(
                onPopupItemClicked = { onItemSelected?.invoke(it) },
                xOffset = offset,
                yOffset = 0,
                list = items,
                width = popupWidth,
                alignment = Alignment.TopStart,
                onDismissRequest = { onDismiss?.invoke() },
                showBelow = popupSelected,
                height = buttonHeightPx.intValue,
            )
        }
    }
}

/**
 * Previews
 */
@Preview
@Composable
private fun IconButtonWithPopupPreview() {
    // Uses the default `expanded = false`, so no popup is shown.
    IconButtonWithPopup(
        iconRes = R.drawable.ic_share_icon_svg,
        contentDescriptionRes = R.string.content_description_expand,
        modifier = Modifier.size(25.dp)
    )
}
