/*
 * Shows a focusable popup holding a vertical list whose items can be TrackModel entries, strings
 * or drawable resource ids. The list writes its measured height into selectorHeight after layout,
 * and that state feeds the popup's vertical offset, so a popup shown above its anchor is
 * repositioned on the next composition once its real height is known. A TrackModel is highlighted
 * through its selected flag, and a string is highlighted when it equals
 * PlayerUtils.getCurrentSpeed(). Clicking any row or icon passes the raw item to
 * onPopupItemClicked and then calls onDismissRequest, so the popup closes after each choice.
 */
package com.pelmebex.player.player.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.pelmebex.player.models.TrackModel
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.appTypography
import com.pelmebex.player.utils.noRippleClickableExo

/**
 * xOffset and yOffset are in pixels because they go straight into IntOffset, while width is in Dp.
 * Items of any type other than TrackModel, String or Int still get a row, but with an empty title
 * and no highlight.
 */
@Composable
fun VideoSettingPopup(
    modifier: Modifier = Modifier,
    onPopupItemClicked: ((Any) -> Unit)? = null,
    xOffset: Int = 0,
    height: Int = 0,
    list: List<Any> = emptyList(),
    width: Dp = 300.dp,
    alignment: Alignment = Alignment.TopStart,
    onDismissRequest: (() -> Unit)? = null,
    showBelow: Boolean = false,
    yOffset: Int = 0,
) {
    // The theme's dimensions and colors come from composition locals, and density is used to turn
    // the Dp spacer into pixels for the offset.
    val dimensions = LocalCustomExoDimensions.current
    val colors = LocalCustomExoColors.current
    val density = LocalDensity.current
    val context = LocalContext.current

    // Holds the list's height in pixels, written by onGloballyPositioned, and stays 0 until the
    // first layout pass.
    var selectorHeight by remember { mutableIntStateOf(0) }

    // Keyed on selectorHeight, showBelow and yOffset, so a change to any of them recomputes
    // the offset. On first composition the height is still 0, so an above-anchor popup first sits
    // at just -spacerDouble and moves once measured. Example: height 400px, spacerDouble 32px
    // gives -432, placing the list fully above with a 32px gap.
    val yOffsetValue = remember(selectorHeight, showBelow, yOffset) {

        // Below the anchor, the offset is the spacer plus yOffset; for example, a 32px spacer and
        // a yOffset of 10 give 42. The above-anchor branch ignores yOffset.
        if (showBelow) {
            with(density) { dimensions.spacerDouble.toPx().toInt() } + yOffset
        } else {
            -(selectorHeight + with(density) { dimensions.spacerDouble.toPx().toInt() })
        }
    }


    // Being focusable lets back presses and outside clicks call onDismissRequest, and turning off
    // usePlatformDefaultWidth lets the width parameter control the size.
    Popup(
        alignment = alignment,
        offset = IntOffset(
            xOffset,
            yOffsetValue
        ),
        onDismissRequest = { onDismissRequest?.invoke() },
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        )
    ) {
        // The rounded background is drawn before the vertical padding, so the padding sits inside
        // the coloured area. The height reported from here is what lifts the popup when it is
        // shown above its anchor.
        LazyColumn(
            modifier = Modifier
                .width(width)
                .background(colors.appBg, shape = RoundedCornerShape(dimensions.half))
                .padding(vertical = dimensions.half)
                .onGloballyPositioned { coordinates ->
                    selectorHeight = coordinates.size.height
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The index is not used; each item's appearance depends only on its type and selection
            // state.
            itemsIndexed(list) { _, item ->


                val isTrack = item is TrackModel

                // These defaults (transparent background, empty title, white bodySmall text) stay
                // in place for Int items and any unrecognised type.
                var bgColor = colors.transparentColor
                var title = ""
                var style = appTypography().bodySmall.copy(
                    color = colors.white,
                    fontSize = dimensions.bodySmallTextSize
                )


                /** Updating Text field Title depending upon the type of Model **/
                if (isTrack) {

                    item as TrackModel
                    /** Updating Text field Background color and Text Color if it's selected or not **/
                    style = if (item.selected) {
                        // Both branches force the font size to bodySmallTextSize, so the selected
                        // style differs in color and in any other bodyLarge attributes, not in
                        // size.
                        appTypography().bodyLarge.copy(
                            color = colors.black,
                            fontSize = dimensions.bodySmallTextSize
                        )
                    } else {
                        appTypography().bodySmall.copy(
                            color = colors.white,
                            fontSize = dimensions.bodySmallTextSize
                        )
                    }
                    if (item.selected) {
                        bgColor = colors.accentColor
                    }
                    // A TrackModel with a null name becomes a blank but still clickable row.
                    title = item.name ?: ""
                } else if (item is String) {
                    /** Updating Text field Background color and Text Color if it's selected or not **/
                    style = if (item == PlayerUtils.getCurrentSpeed()) {
                        appTypography().bodyLarge.copy(
                            color = colors.black,
                            fontSize = dimensions.bodySmallTextSize
                        )
                    } else {
                        appTypography().bodySmall.copy(
                            color = colors.white,
                            fontSize = dimensions.bodySmallTextSize
                        )
                    }
                    // This is a plain string equality check, so a speed entry is highlighted only
                    // if its text exactly matches what getCurrentSpeed() returns.
                    if (item == PlayerUtils.getCurrentSpeed()) {
                        bgColor = colors.accentColor
                    }
                    // Only for strings does the item itself serve as the visible title.
                    title = item
                }

                /** We will check whether the item type is integer, if it is we will draw Icon **/
                if (item is Int) {
                    // Int items are treated as drawable resource ids and shown as a square icon
                    // cell. Because bgColor is only changed in the TrackModel and String branches,
                    // the icon background always stays transparent.
                    Box(
                        modifier = Modifier
                            .size(dimensions.spacerSix)
                            .noRippleClickableExo(onClick = {
                                onPopupItemClicked?.invoke(item)
                                onDismissRequest?.invoke()
                            })
                            .padding(
                                horizontal = dimensions.half
                            )
                            .background(
                                color = bgColor,
                                shape = RoundedCornerShape(dimensions.half)
                            ), contentAlignment = Alignment.Center
                    ) {
                        // The resource id is passed directly to painterResource, so each Int in
                        // the list must be a valid drawable id.
                        Icon(
                            painter = painterResource(id = item),
                            modifier = Modifier
                                .size(dimensions.spacerTriple),
                            tint = colors.white,
                            contentDescription = ""
                        )
                    }
                } else {
                    // Horizontal padding is applied after the click modifier but before the
                    // background, so the highlight is inset from the edges while the whole row
                    // width still responds to clicks.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimensions.four)
                            .noRippleClickableExo(onClick = {
                                onPopupItemClicked?.invoke(item)
                                onDismissRequest?.invoke()
                            })
                            .padding(
                                horizontal = dimensions.half
                            )
                            .background(
                                color = bgColor,
                                shape = RoundedCornerShape(dimensions.half)
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Text shows the title and style worked out above; it stays empty for
                        // types that are not recognised.
                        Text(
                            text = title,
                            style = style,
                        )
                    }
                }
            }
        }

    }
}

/**
 * The preview marks the first track as selected to show the highlight, and the repeated "High"
 * name shows that duplicates appear as separate rows.
 */
@Preview
@Composable
private fun VideoSettingPopupPreview() {
    VideoSettingPopup(
        list = listOf(
            TrackModel(
                name = "High",
                selected = true,
            ),
            TrackModel(
                name = "Low",
            ),
            TrackModel(
                name = "High",
            )
        )

    )
}
