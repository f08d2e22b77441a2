/*
 * Shows a modal dialog telling the user a download is waiting for Wi-Fi, with a title, a sub-text
 * and two text actions for downloading anyway or cancelling. The caller passes optional callbacks,
 * and each one runs only when it is non-null, so a null callback makes that action do nothing. The
 * dialog never hides itself: the caller must stop composing it, usually from one of the callbacks.
 * isDismissable decides whether back press and outside taps can raise onDismissRequest.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the preview can call it with no arguments; with those
 * defaults, taps on either action have no effect.
 */
@Composable
fun WifiOnlyDialog(
    onDownloadAnyway: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    isDismissable: Boolean = true
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // Dialog needs a non-null dismiss lambda, so the nullable callback is wrapped; when
    // isDismissable is false, back press and outside taps are turned off and this lambda is not
    // raised by them.
    Dialog(
        onDismissRequest = {
            onDismissRequest?.let { it() }
        },
        properties = DialogProperties(
            dismissOnBackPress = isDismissable,
            dismissOnClickOutside = isDismissable,
            usePlatformDefaultWidth = true,
        ),
    ) {
        // The background comes after the width in the modifier chain, so it paints only the fixed
        // progressDialogWidth area from the theme dimensions.
        Box(
            modifier = Modifier
                .width(dimens.progressDialogWidth)
                .background(color.bottomSheetBackgroundColor),
            contentAlignment = Alignment.TopStart,
        ) {
            // Padding is applied inside the full-width column, so every child is inset by
            // spacerFour from the dialog edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimens.spacerFour),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Starts from bodySmall and overrides its colour, size, weight and line height, so
                // other attributes still come from bodySmall.
                Text(
                    text = stringResource(R.string.str_waiting_for_wifi),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.titleMediumTextSize,
                        fontWeight = FontWeight.W400,
                        lineHeight = dimens.titleMediumLineHeight,
                    )
                )
                // The same spacerFour gap separates the title, the sub-text and the action row.
                Spacer(modifier = Modifier.height(dimens.spacerFour))
                Text(
                    text = stringResource(R.string.str_waiting_for_wifi_sub_text),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.grayScaleTextColor,
                        fontSize = dimens.bodySmallTextSize,
                        fontWeight = FontWeight.W400,
                        lineHeight = dimens.bodyMediumLineHeight,
                    )
                )
                Spacer(modifier = Modifier.height(dimens.spacerFour))
                // The row height is fixed at spacerFive no matter how large the text is, and
                // Arrangement.End pushes both actions to the right edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimens.spacerFive),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Tapping runs onDownloadAnyway if it is set; it does not close the dialog.
                    Text(
                        text = stringResource(R.string.str_download_anyway),
                        modifier = Modifier.noRippleClickable {
                            onDownloadAnyway?.let { it() }
                        },
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.white,
                            fontSize = dimens.bodyMediumTextSize,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = dimens.bodyMediumLineHeight,
                        ),
                    )
                    // The gap between the two actions reuses spacerFour, matching the vertical
                    // spacing.
                    Spacer(modifier = Modifier.width(dimens.spacerFour))
                    // Tapping runs onCancel if it is set; as with the other action, the caller
                    // must remove the dialog.
                    Text(
                        text = stringResource(R.string.str_cancel),
                        modifier = Modifier.noRippleClickable {
                            onCancel?.let { it() }
                        },
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.white,
                            fontSize = dimens.bodyMediumTextSize,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = dimens.bodyMediumLineHeight,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Renders the dialog with all defaults, so no callback is wired and it can be dismissed.
 */
@CombinePreviews
@Composable
private fun WifiOnlyDialogPreview() {
    WifiOnlyDialog()
}
