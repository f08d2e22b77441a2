/*
 * Shows a modal dialog that lists the cast routes held in CastManager.castDeviceList, one row per
 * route with a TV icon and the route's name. A tap on a row passes that MediaRouter.RouteInfo to
 * onDeviceClick, and a back press or a tap outside calls onDismiss. Both callbacks are nullable,
 * so with neither set the dialog only displays the list. Colors, sizes and spacing come from
 * LocalCustomExoColors and LocalCustomExoDimensions.
 */
package com.pelmebex.player.player.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.mediarouter.media.MediaRouter
import com.pelmebex.player.R
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.appTypography
import com.pelmebex.player.utils.noRippleClickableExo

@Composable
fun CustomCastDeviceListDialog(
    onDismiss: (() -> Unit)? =null,
    onDeviceClick: ((MediaRouter.RouteInfo) -> Unit)? = null,
) {
    val colors = LocalCustomExoColors.current
    val dimension = LocalCustomExoDimensions.current

    // Compose keeps a Dialog on screen for as long as it is composed, so onDismissRequest cannot
    // close it; the caller has to stop composing this function when onDismiss fires.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        Box(
            modifier = Modifier
                .padding(vertical = dimension.spacerFour),
            contentAlignment = Alignment.TopStart
        ) {
            // The column has a fixed castDialogWidth. Padding is added after the background, so
            // the white fill spans the padded area.
            Column(
                modifier = Modifier
                    .width(dimension.castDialogWidth)
                    .background(colors.white)
                    .padding(horizontal = dimension.spacerFour)
                    .padding(vertical = dimension.spacerFour),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment =  Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.str_cast_to),
                    style = appTypography().bodyLarge.copy(
                        color = colors.black,
                        fontSize = dimension.bodyLargeTextSize
                    )
                )
                Spacer(modifier = Modifier.height(dimension.spacerFour))
                // The content lambda is remembered with dimension, onDeviceClick and colors as
                // keys, so a caller that passes a new onDeviceClick lambda on every recomposition
                // rebuilds it each time. onDismiss is not a key because the lambda never uses it.
                LazyColumn(
                    content = remember(dimension, onDeviceClick, colors) {
                        {
                        // The device list is read each time LazyColumn runs the lambda, not when
                        // the lambda is remembered, and the list is not one of the remember keys.
                        val castDeviceList = CastManager.castDeviceList
                        // The index is discarded and no item key is given, so rows are identified
                        // only by their position in the list.
                        itemsIndexed(castDeviceList) { _, item ->

                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(dimension.five)
                                        .noRippleClickableExo {
                                            // A tap only reports the route. The dialog stays open
                                            // unless the caller also stops showing it.
                                            onDeviceClick?.invoke(item)
                                        },
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_cast_tv),
                                        contentDescription = item.name,
                                        modifier = Modifier.size(dimension.spacerFive),
                                        tint = colors.black
                                    )
                                    Spacer(modifier = Modifier.width(dimension.spacerFour))
                                    Text(
                                        text = item.name,
                                        style = appTypography().bodyLarge.copy(
                                            color = colors.black,
                                            fontSize = dimension.bodyLargeTextSize
                                        )
                                    )
                                }

                        }
                        }
                    }
                )
            }
        }
    }
}
/**
 * Renders the dialog with no callbacks, so taps and dismiss requests do nothing, and the rows come
 * from whatever CastManager holds when the preview is rendered.
 */
@Composable
@Preview
private fun CustomCastDeviceListDialogPreview() {
    CustomCastDeviceListDialog()
}
