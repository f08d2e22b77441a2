/*
 * Draws one settings row at a fixed height: a leading icon, a title above a dimmer subtitle, and a
 * trailing menu icon. A tap on the outer box calls onClick, and a tap on the trailing icon calls
 * onMenuClick. Both callbacks are optional, and a tap whose callback is null does nothing. Every
 * size and color comes from LocalCustomDimensions and LocalCustomColors, so the row must be
 * composed under a theme that provides both. A preview renders one row with no callbacks.
 */
package com.view.presentation.screens.appSettings.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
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

/**
 * Because modifier comes first and has a default, callers pass the required resource ids by name,
 * as the preview does.
 */
@Composable
fun SettingListItemWithSubText(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    @StringRes subtitleRes: Int,
    onMenuClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // Both locals are read once per composition from the nearest provider, and all the dimensions
    // and colors below come from these two values.
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    Box(
        modifier = modifier
            // Clicks on the item itself go to onClick; the menu icon has its own handler.
            .noRippleClickable(onClick = {
                onClick?.invoke()
            }), contentAlignment = Alignment.TopStart
    ) {
        // The height is fixed by spacerEleven, so the row does not grow to fit a taller title and
        // subtitle. The end padding leaves a gap after the menu icon.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimens.spacerEleven)
                .padding(start = dimens.spacerTriple, end = dimens.spacerFour),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // The title string doubles as the content description, so screen readers announce this
            // icon with the title.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = stringResource(titleRes),
                modifier = Modifier.size(dimens.spacerFour),
                tint = colors.white
            )
            Spacer(modifier = Modifier.width(dimens.spacerDouble))
            // weight(1f) gives the text column all the width left after the two icons and the
            // spacer. That pushes the menu icon to the far end of the row.
            Column(
                modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(titleRes), style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.white, fontSize = dimens.bodyMediumTextSize
                    )
                )
                Spacer(
                    modifier = Modifier.height(
                        dimens.quarter
                    )
                )
                // The subtitle uses the same white at half alpha and a smaller size, so it reads
                // as secondary to the title.
                Text(
                    text = stringResource(subtitleRes),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.white.copy(alpha = .5f), fontSize = dimens.labelSmallTextSize
                    )
                )
            }
            // This icon also uses the title as its description, so both icons are announced with
            // the same text. Its own click handler routes taps to onMenuClick, and its size comes
            // from dimens.double rather than the leading icon's spacerFour.
            Icon(
                painter = painterResource(R.drawable.ic_popup_menu),
                contentDescription = stringResource(titleRes),
                modifier = Modifier
                    .size(dimens.double)
                    .noRippleClickable(onClick = {
                        onMenuClick?.invoke()
                    }),
                tint = colors.white
            )
        }
    }
}

@CombinePreviews
@Composable
private fun SettingListItemWithSubTextPreview() {
    // The preview passes the same string as title and subtitle and gives no callbacks, so taps in
    // it do nothing.
    SettingListItemWithSubText(iconRes = R.drawable.ic_download, titleRes = R.string.profile_my_download, subtitleRes = R.string.profile_my_download)
}
