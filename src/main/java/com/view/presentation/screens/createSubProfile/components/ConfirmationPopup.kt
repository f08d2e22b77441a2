/*
 * Shows a modal dialog asking the user to confirm deleting a profile, with a close icon at the top
 * end, a centered message and Yes and No buttons side by side. Each user action goes to its own
 * nullable callback, so the caller decides what every tap means, and a tap whose callback is null
 * does nothing. Theme colors and spacing come from the composition locals read at the start of the
 * composable.
 */
package com.view.presentation.screens.createSubProfile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.Color
import com.view.ui.theme.Dimens
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * All four callbacks default to null, so it can be called with no arguments, as the preview does.
 */
@Composable
fun ConfirmationPopup(
    onCancel: (() -> Unit)? = null, onYes: (() -> Unit)? = null, onNo: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // Back presses and taps outside both reach onDismissRequest, which only forwards to onDismiss,
    // so the dialog stays shown until the caller stops composing it.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() }, properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // fillMaxSize followed by wrapContentHeight gives the surface the dialog's full width
        // while its height shrinks to fit the column, centered vertically in the available space.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(), shape = RoundedCornerShape(dimens.double), // round corners
            color = colors.popupBackgroundColor,
        ) {
            Column(
                modifier = Modifier.padding(dimens.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(dimens.five))
                // TopEnd alignment in a full-width Box pushes the cross icon to the trailing edge,
                // inset by dimens.triple.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(
                        horizontal = dimens.triple
                    ),
                    contentAlignment = Alignment.TopEnd
                ) {
                    Image(painterResource(R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier.noRippleClickable {
                            // The cross reports only onCancel and never calls onDismiss, so a
                            // caller that treats both as closing must handle each.
                            onCancel?.invoke()
                        })
                }
                Spacer(modifier = Modifier.height(dimens.twelve))
                Text(
                    text = stringResource(id = R.string.delete_profile_confirmation_message),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = colors.white,
                        fontSize = dimens.titleLargeTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleMediumLineHeight
                    ),
                    modifier = Modifier.padding(
                        horizontal = dimens.spacerDouble
                    )
                )
                Spacer(modifier = Modifier.height(dimens.nine))
                // The Yes and No buttons are centered as a pair, with dimens.spacerTriple between
                // them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    ButtonWithLoading(text = stringResource(R.string.str_yes), onClick = {
                        onYes?.invoke()
                    })
                    Spacer(modifier = Modifier.width(dimens.spacerTriple))
                    ButtonWithLoading(text = stringResource(R.string.str_no), onClick = {
                        onNo?.invoke()
                    })
                    Spacer(modifier = Modifier.height(dimens.eleven))
                }
            }
        }
    }
}

@Composable
@CombinePreviews
private fun ConfirmationPopupPreview() {
    // Every callback is null here, so no tap in the preview does anything.
    ConfirmationPopup()
}
