/*
 * Draws one device card for a device management list, with the device name and its "added on" date
 * on the left and icon buttons on the right. The card's border is coloured only when the model's
 * deviceId equals MangoApplication.deviceID, which marks the current device. A logout icon appears
 * only when the model has a non-empty key, while the delete icon is always shown. Each tap passes
 * the same model, which may be null, to its optional callback through a remembered lambda.
 */
package com.view.presentation.screens.deviceManagement.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.DeviceManagementItemModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun DeviceManagementItemView(
    model: DeviceManagementItemModel? = null,
    onLogoutClick: ((DeviceManagementItemModel?) -> Unit)? = null,
    onDeleteClick: ((DeviceManagementItemModel?) -> Unit)? = null,
) {
    val customColor = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    // A zeroDP radius gives the background square corners, which matches the border, since no
    // shape is passed to the border.
    val cornerRadius = customDimens.zeroDP
    val borderWidth = customDimens.oneDP

    // The current device is highlighted with a visible border
    val highlightBorderColor = if (model?.deviceId == MangoApplication.deviceID) {
        // The border is drawn in both branches with the same borderWidth, and only its colour
        // changes, so every card is built the same way.
        customColor.tabIndicatorColor
    } else {
        customColor.transparentColor
    }

    // The modifiers run in order: background, then border, then padding. This puts the spacerFour
    // padding inside the border, so the text and icons never touch it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable { }
            .background(
                color = customColor.bottomSheetBackgroundColor,
                shape = RoundedCornerShape(cornerRadius)
            )
            .border(border = BorderStroke(borderWidth, highlightBorderColor))
            .padding(
                horizontal = customDimens.spacerFour,
                vertical = customDimens.spacerFour
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Text content and action buttons
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // weight(1f) gives this column the width left after the icons are placed, so a long
            // name is cut with an ellipsis instead of pushing the icons out of the row. The end
            // padding keeps a gap before the first icon.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = customDimens.spacer,
                        bottom = 0.dp
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                // When the model or its deviceName is null, orEmpty() shows an empty line instead
                // of the text "null".
                Text(
                    text = model?.deviceName.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = customColor.white,
                        fontSize = customDimens.bodyMediumTextSize,
                        lineHeight = customDimens.bodyMediumLineHeight
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(customDimens.zeroDP))

                // The label and " : " are always shown. When createdDate is null, the text ends
                // with " : " and nothing after it.
                Text(
                    text = stringResource(id = R.string.str_added_on) + " : " + model?.createdDate.orEmpty(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColor.white,
                        fontSize = customDimens.bodySmallTextSize,
                        lineHeight = customDimens.bodySmallLineHeight
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

            }

            // Logout button
            if (model?.key.orEmpty().isNotEmpty()) {
                // Keyed on both the callback and the model, the same lambda is reused across
                // recompositions until one of them changes. With a null onLogoutClick, a tap does
                // nothing.
                val onClickState: () -> Unit = remember(onLogoutClick, model) {
                    {
                        onLogoutClick?.invoke(model)
                    }
                }

                // The padding comes after size, so the spacerFive box stays the tap target and the
                // icon is drawn inset by half on each side within it.
                Icon(
                    painter = painterResource(R.drawable.ic_menu_logout),
                    contentDescription = stringResource(R.string.content_description_logout_device),
                    modifier = Modifier
                        .size(customDimens.spacerFive)
                        .noRippleClickable(onClick = onClickState)
                        .rotate(0f)
                        .padding(all = customDimens.half),
                    tint = customColor.white.copy(alpha = 1f),
                )

                // This gap belongs to the logout branch, so without a key the delete icon sits
                // directly after the text column.
                Spacer(
                    modifier = Modifier
                        .width(
                            customDimens.spacerDouble
                        )
                )
            }

            // Same memoization as for logout. The model is passed as is, so a handler may receive
            // null.
            val onDeleteClickState: () -> Unit = remember(onDeleteClick, model) {
                {
                    onDeleteClick?.invoke(model)
                }
            }

            // Delete button
            Icon(
                painter = painterResource(R.drawable.ic_device_management_delete),
                contentDescription = stringResource(R.string.content_description_delete_device),
                modifier = Modifier
                    .size(customDimens.spacerFive)
                    .noRippleClickable(onClick = onDeleteClickState)
                    .rotate(0f)
                    .padding(all = customDimens.half),
                tint = customColor.white.copy(alpha = 1f),
            )
        }
    }
}

/**
 * Every argument uses its default: a null model, empty texts, no callbacks, and taps that do
 * nothing.
 */
@CombinePreviews
@Composable
private fun DeviceManagementItemViewPreview() {
    DeviceManagementItemView()
}
