/*
 * Renders a single-line selection field that opens a TextPopup of `items` anchored just under it
 * when tapped. The row's pixel size, captured in onGloballyPositioned, sets the popup's width and
 * vertical offset, so the popup lines up only after the row has been laid out once. Selection is
 * held locally: picking an entry replaces the shown text, then reports index and item to
 * onItemSelected. The expanded flag drives both popup visibility and the row's highlighted
 * styling.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.PopupType
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun CustomDropDownField(
    modifier: Modifier = Modifier,
    selectedText: String = "",
    isEnabled: Boolean = false,
    onItemSelected: ((index : Int, item : String) ->Unit)? = null,
    popupType : PopupType? = PopupType.SEASON,
    items : List<String> = emptyList(),
    iconRes: Int = R.drawable.ic_drop_down,
    backgroundColor: Color = LocalCustomColors.current.transparentColor,
    borderColor: Color = LocalCustomColors.current.seasonDropDownBoarderColor,
    textColor: Color = LocalCustomColors.current.white,
    textSize: TextUnit = LocalCustomDimensions.current.bodyMediumTextSize,
    popupBackground: Color = LocalCustomColors.current.dropDownFieldBackground
) {

    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val density = LocalDensity.current
    val context = LocalContext.current

    // Seeded from selectedText only on first composition; since remember has no key, a different
    // selectedText passed later does not replace the shown text. Plain remember also means the
    // choice is lost on activity recreation, unlike expanded.
    var selectedItem by remember { mutableStateOf(selectedText) }
    // Stays 0 until the first layout pass reports the row size.
    var widthPx by remember { mutableIntStateOf(0) }
    var heightPx by remember { mutableIntStateOf(0) }
    val heightDp = remember { 60.dp }
    // rememberSaveable keeps an open popup open across configuration changes.
    var expanded by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val baseModifier = Modifier
            .fillMaxWidth()
            .height(dimens.five)

        Row(
            baseModifier
                .noRippleClickable {
                    // Opening happens whether or not isEnabled is set; isEnabled only decides
                    // whether the open state gets the accent background, the rental_type icon and
                    // the alternate text and tint color.
                    expanded = true
                }
                .background(
                    if (isEnabled && expanded) colors.accentColor else backgroundColor,
                    RoundedCornerShape(dimens.half)
                )
                .border(BorderStroke(dimens.oneDP, borderColor), RoundedCornerShape(dimens.half))

                .onGloballyPositioned { layoutCoordinates ->
                    widthPx = layoutCoordinates.size.width
                    // This modifier sits before padding in the chain, so the size is the whole
                    // bordered row including its horizontal padding, which is the width the popup
                    // copies.
                    heightPx =  layoutCoordinates.size.height
                }
                .padding(horizontal = dimens.spacerDouble),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all width left after the icon, so long labels ellipsize
            // instead of pushing the icon out.
            Text(
                text = selectedItem,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = if (isEnabled && expanded) colors.deleteProfileButtonBackgroundColor else textColor,
                    fontSize = textSize,
                    textAlign = TextAlign.Start
                ),
                maxLines = 1,
                modifier = Modifier.weight(1f)
            )
            Icon(
                painter = painterResource(
                    id = if (isEnabled && expanded) R.drawable.rental_type else iconRes
                ),
                contentDescription = "",
                tint = if (isEnabled && expanded) colors.deleteProfileButtonBackgroundColor else textColor
            )
        }


        if (expanded) {
            // Only the SEASON type renders a popup; for any other type or null, expanded becomes
            // true and only the row styling changes.
            if (popupType == PopupType.SEASON) {
                // Keyed on widthPx so it recomputes when the row is remeasured, e.g. 1080 px at
                // density 3.0 gives 360 dp.
                val widthDp = remember(widthPx) {
                    with(density) { widthPx.toDp() }
                }
                // offsetY adds the row height to the spacer in pixels: a 120 px row with an 8 dp
                // spacer at density 3.0 gives 120 + 24 = 144. Closing only comes through
                // onDismiss; the item callback itself does not reset expanded.
                TextPopup(
                    show = expanded,
                    onDismiss = {expanded = false},
                    onPopupItemClicked = { index, item ->
                        selectedItem = item
                        onItemSelected?.invoke(index, item)
                    },
                    offsetX = 0,
                    // Places the popup just below the field
                    offsetY = (heightPx + with(density) { dimens.spacer.toPx() }).toInt(),
                    width = widthDp,
                    alignment = Alignment.TopStart,
                    items = items,
                    backgroundColor = popupBackground,
                    borderColor = borderColor,
                    shape = RoundedCornerShape(LocalCustomDimensions.current.spacer),
                    textSize = textSize
                )
            }
        }
    }


}


@CombinePreviews
@Composable
private fun CustomDropDownFieldPreview() {
    // Uses the defaults, so isEnabled is false and the list is empty; the preview shows the closed
    // field with its label.
    CustomDropDownField(
        modifier = Modifier.fillMaxWidth(),
        selectedText = "Season 1"
    )
}
