/*
 * Shows a list of strings in a popup and reports which one the user picks. The popup exists only
 * while show is true. It is placed by alignment and shifted by the pixel offset. A fixed-width
 * LazyColumn with a shaped background and border holds one clickable row per string. Row clicks,
 * back presses and outside clicks all end in onDismiss, and the caller must then set show to
 * false, because the popup never hides itself.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Popup that can have text items to show
 * @param show - to show or hide the popup
 * @param offsetX - offset X of the position of the popup
 * @param offsetY - offset Y of the position of the popup
 * @param onDismiss - callback to dismiss the popup
 * @param onPopupItemClicked - callback that returns the index and the text of the clicked item.
 */
@Composable
fun TextPopup(
    show: Boolean = true,
    onDismiss: (() -> Unit)? = null,
    onPopupItemClicked: ((Int, String) -> Unit)? = null,
    offsetX: Int = 0,
    offsetY: Int = 0,
    width: Dp = 300.dp,
    alignment: Alignment = Alignment.TopStart,
    items: List<String> = listOf(),
    backgroundColor: Color = LocalCustomColors.current.bottomSheetBackgroundColor,
    borderColor: Color = LocalCustomColors.current.transparentColor,
    shape: Shape = RoundedCornerShape(LocalCustomDimensions.current.oneDP),
    textSize: TextUnit = LocalCustomDimensions.current.bodyMediumTextSize,
) {

    // Theme values are read once here: colors gives the text color, and dimensions gives the
    // border width, row height, padding and line height.
    val colors = LocalCustomColors.current
    val dimensions = LocalCustomDimensions.current

    val context = LocalContext.current

    // Popup
    if (show) {
        // IntOffset takes pixels, not dp, so offsetY = 20 places the popup 20 px below its
        // alignment point. Back presses and outside clicks both go through onDismissRequest.
        Popup(
            alignment = alignment,
            offset = IntOffset(offsetX, offsetY),
            onDismissRequest = { onDismiss?.invoke() },
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = true
            ),
        ) {
            // list of the popup items
            LazyColumn(
                modifier = Modifier
                    .width(width)
                    .background(backgroundColor, shape)
                    .border(
                        border = BorderStroke(dimensions.oneDP, borderColor),
                        shape = shape,
                    ),
            ) {

                // The index is the item's position in items, which tells duplicate strings apart.
                // For ["A", "A"], tapping the second row reports (1, "A"). An empty list renders
                // no rows.
                itemsIndexed(items) { index, item ->

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimensions.five)
                            .padding(horizontal = dimensions.spacerDouble)
                            .noRippleClickable {
                                // The selection is reported before dismissal, so the caller sees
                                // the chosen item while the popup is still shown.
                                onPopupItemClicked?.invoke(index, item)
                                // If onDismiss is null, nothing sets show to false, so the popup
                                // stays open after a click.
                                onDismiss?.invoke()
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Title
                        Text(
                            text = item,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = colors.white,
                                fontSize = textSize,
                                lineHeight = dimensions.bodyMediumLineHeight
                            ),
                        )
                    }
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun TextPopupPreview() {
    // With every default, items is empty, so the preview shows an empty popup.
    TextPopup()
}
