/*
 * Draws one settings row: an icon, a title that fills the spare width, and a toggle switch at the
 * end, on a rounded background. Sizes and colours come from the theme's composition locals. A tap
 * updates the switch's own saved state first and then reports the new value to the optional
 * callback.
 */
package com.view.presentation.screens.appSettings.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The switch follows checked whenever the caller passes a new value (the stored setting loads
 * after the first composition); the saved state survives recreation.
 */
@Composable
fun SettingItemWithSwitch(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @StringRes title: Int,
    checked: Boolean = false,
    onCheckedChange: ((Boolean) -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    // The switch keeps its own state, reset from checked when checked changes
    var isChecked by rememberSaveable(checked) { mutableStateOf(checked) }
    // The background is clipped to a rounded shape whose corner radius is dimens.half, so any
    // modifier the caller passes applies outside this background.
    Box(
        modifier = modifier
            .background(
                color = customColors.transparentColor,
                shape = RoundedCornerShape(dimens.half)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The row has a fixed height of dimens.spacerTen, and its start and end padding is zero,
        // so the icon and switch sit against the box edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimens.spacerTen)
                .padding(start = dimens.zeroDP, end = dimens.zeroDP),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title string doubles as the icon's content description, so accessibility
            // services read the title for the icon.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = stringResource(id = title),
                modifier = Modifier.size(dimens.spacerFour),
                tint = customColors.white
            )
            Spacer(modifier = Modifier.width(dimens.spacerDouble))
            // weight(1f) gives the text all width left after the icon, spacer and switch, which
            // pins the switch to the end edge. A long title wraps inside that space.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = title),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = customColors.white,
                    fontSize = dimens.bodyMediumTextSize
                )
            )
            // Local state is set before the callback, so the switch still moves when
            // onCheckedChange is null. Example: checked is false and the user taps, so isChecked
            // becomes true and the callback gets true. If the caller keeps passing false, the key
            // does not change and the switch stays on.
            Switch(checked = isChecked, onCheckedChange = {
                isChecked = it
                onCheckedChange?.invoke(it)
            }, colors = SwitchDefaults.colors(
                checkedThumbColor = customColors.white,
                checkedTrackColor = customColors.accentColor,
                checkedBorderColor = customColors.accentColor,
                uncheckedThumbColor = customColors.white,
                uncheckedTrackColor = customColors.unSelectedToggleColor,
                uncheckedBorderColor = customColors.unSelectedToggleColor
            )
            )
        }
    }
}

@Composable
@CombinePreviews
private fun SettingItemWithSwitchPreview() {
    // Uses the defaults, checked false and no callback, so toggling here changes only local state.
    SettingItemWithSwitch(icon = R.drawable.ic_download, title = R.string.profile_my_download)
}
