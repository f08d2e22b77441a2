/*
 * Shows a centered error message above a retry button, both styled with the custom theme's
 * dimensions and colors read from composition locals. Pressing retry calls the optional onRetry
 * callback. When the message id is the shared no-internet string, a second button appears that
 * navigates through the optional controller to the download screen route. Both buttons are Boxes
 * made clickable through noRippleClickable, with a text label inside.
 */
package com.view.presentation.widgets

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ErrorView(
    modifier: Modifier = Modifier,
    @StringRes messageId: Int,
    onRetry: (() -> Unit)? = null,
    controller: NavHostController? = null,
) {
    // Composition locals can only be read inside a composable, so dimensions and colors are
    // captured here once and reused by every child below.
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    Column(
        modifier = modifier.testTag("ErrorView"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(messageId),
            color = color.white,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = dimens.bodyMediumTextSize)
        )
        Spacer(Modifier.height(dimens.spacerTriple))
        // The button is a fixed-size Box rather than a Button, so its size comes only from the
        // spacerThirty and four theme dimensions, whatever the label length.
        Box(
            modifier = Modifier
                .width(dimens.spacerThirty)
                .height(dimens.four)
                .background(
                    color = color.buttonBackgroundColor, RoundedCornerShape(dimens.spacer)
                )
                .noRippleClickable {
                    // With the default null onRetry, the retry button still shows but a press does
                    // nothing.
                    onRetry?.invoke()
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.str_retry),
                modifier = Modifier.padding(horizontal = dimens.spacerDouble, vertical = dimens.spacer),
                style = MaterialTheme.typography.bodySmall.copy(color = color.black)
            )
        }

        // Show "My Download" button if no internet
        if (messageId == com.pelmebex.api.R.string.error_no_internet) {
            Spacer(Modifier.height(dimens.spacerTriple))
            // This button is shown only when messageId equals that exact resource id, so another
            // string with the same text will not show it.
            Box(
                modifier = Modifier
                    .width(dimens.spacerThirty)
                    .height(dimens.four)
                    .background(
                        color = color.buttonBackgroundColor, RoundedCornerShape(dimens.spacer)
                    )
                    .noRippleClickable {
                        try {
                            // A null controller makes the press do nothing, and any exception from
                            // navigate is caught and dropped, so the current screen stays as it
                            // is.
                            controller?.navigate(Route.MyDownloadShowScreen.route)
                        } catch (e: Exception) {
                        
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.profile_my_download),
                    modifier = Modifier.padding(horizontal = dimens.spacerDouble, vertical = dimens.spacer),
                    style = MaterialTheme.typography.bodySmall.copy(color = color.black)
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun ErrorViewPreview() {
    // Only messageId is passed, so onRetry and controller are null. The download button does not
    // appear, because app_name is not the no-internet id.
    ErrorView(messageId = R.string.app_name)
}
