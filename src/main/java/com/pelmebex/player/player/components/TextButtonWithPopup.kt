package com.pelmebex.player.player.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.appTypography
import com.pelmebex.player.utils.noRippleClickableExo

/**
 * Function to get a custom styled text button
 *
 * @param modifier to be applied to the composable
 * @param selected to show if the button is clicked or not
 * @param defaultText to set the initial value to the button
 * @param list to hold the values to be used in popup
 * @param onSelected to get the selected item
 * @param onClick to handle the button click
 * @param onDismiss to handle the dismissal of the popup
 * @param width of the popup window
 */
@Composable
fun TextButtonWithPopup(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    defaultText: String,
    list: List<Any> = emptyList(),
    onSelected: ((Any) -> Unit?)? = null,
    onClick: (() -> Unit?)? = null,
    onDismiss: (() -> Unit?)? = null,
    width: Dp = 80.dp
) {

    val dimens = LocalCustomExoDimensions.current
    val color = LocalCustomExoColors.current

    val density = LocalDensity.current

    // Holds the measured width in pixels. It stays 0 until the first layout pass, so the first
    // offset is half the popup width.
    var buttonWidth by remember { mutableIntStateOf(0) }

    // Remembered without a key, so a later change to defaultText does not replace the shown text.
    var selectedText by remember { mutableStateOf(defaultText) }

    Column(modifier.onGloballyPositioned { layoutCoordinates ->
        buttonWidth = layoutCoordinates.size.width
    }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        Box(
            modifier = Modifier
                .fillMaxSize()
                .noRippleClickableExo {
                    // Clicking only notifies the caller. The popup opens only when the caller sets
                    // selected to true.
                    onClick?.invoke()
                }
                .background(
                    color = if (selected) color.white else color.black,
                    shape = RoundedCornerShape(dimens.spacerDouble)
                )
                .border(
                    border = BorderStroke(
                        width = dimens.oneDP, color = color.white
                    ), shape = RoundedCornerShape(dimens.spacerDouble)
                ), contentAlignment = Alignment.Center
        ) {

            // Text and background colours swap when selected, so the label stays readable.
            Text(
                text = selectedText,
                style = appTypography().bodySmall.copy(
                    color = if (selected) color.black else color.white,
                    fontSize = dimens.bodySmallTextSize
                )
            )
        }

        // Shifts the popup so that it is centered below the button
        val popupOffset = remember(buttonWidth) {
            // The offset is recomputed only when buttonWidth changes, not width or density. For
            // example, an 80dp popup over a 40dp button gives -(80 - 40) / 2 = -20dp, converted to
            // pixels. A popup narrower than the button gives a positive offset.
            with(density) {
                (-((width - buttonWidth.toDp()) / 2f).toPx()).toInt()
            }
        }

        /*
         * Popup with the options, shown while the button is selected
         */
        if (selected) {
            // The label becomes the chosen item's toString() before the caller hears of the
            // choice.
            VideoSettingPopup(
                onPopupItemClicked = { selectedItem ->
                    selectedText = selectedItem.toString()
                    onSelected?.invoke(selectedItem)
                }, xOffset = popupOffset, yOffset = 0, list = list, width = width,
                alignment = Alignment.TopStart, onDismissRequest = {
                    onDismiss?.invoke()
                }
            )
        }
    }
}


@Preview
@Composable
private fun TextButtonWithPopupPreview() {
    TextButtonWithPopup(modifier = Modifier
        .width(40.dp)
        .height(15.dp), defaultText = "1x")
}
