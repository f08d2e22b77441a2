/*
 * Shows a modal dialog with a close cross, a centered confirmation message and Yes and No buttons.
 * Each control forwards to its own optional callback. Back press and taps outside the dialog go to
 * a fourth callback, onDismiss, which is separate from the cross's onClose. Colors and spacing are
 * read from the LocalCustomColors and LocalCustomDimensions composition locals, so the popup must
 * be composed inside a theme that provides them.
 */
package com.view.presentation.screens.deleteAccount.components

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
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * All four callbacks default to null, so the popup can be shown with no arguments. Each callback
 * is called through ?.invoke(), so a missing one turns its control into a no-op instead of
 * throwing.
 */
@Composable
fun ConfirmationPopup(
    onClose: (() -> Unit)? = null,
    onYes: (() -> Unit)? = null,
    onNo: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    // These locals are read once per composition and feed every size, shape and color below.
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // Back press and outside taps both trigger onDismissRequest, which only calls onDismiss. A
    // Compose Dialog stays visible for as long as it is composed, so the caller must stop
    // composing this popup in its callbacks to close it.
    Dialog(
        onDismissRequest = {onDismiss?.invoke()},
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // Applying wrapContentHeight after fillMaxSize keeps the full width that the
        // platform-default dialog width allows, but lets the height shrink to the content, which
        // is then centered vertically.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = color.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier
                    .padding(dimens.double),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Spacer(modifier = Modifier.height(dimens.five))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.triple),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The cross has no ripple and calls onClose, not onDismiss. A caller that
                    // wants both paths to close the popup must handle both callbacks.
                    Image(
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier.noRippleClickable { onClose?.invoke() },
                    )
                }

                Spacer(modifier = Modifier.height(dimens.twelve))

                Text(
                    text = stringResource(R.string.delete_account_confirmation_messsage),
                    modifier = Modifier.padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.white,
                        fontSize = dimens.titleLargeTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleMediumLineHeight,
                    )
                )

                Spacer(modifier = Modifier.height(dimens.nine))

                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center
                ){
                    // Yes and No call separate callbacks, and neither button hides the dialog by
                    // itself.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_yes),
                        onClick = {
                            onYes?.invoke()
                        }
                    )
                    Spacer(Modifier.width(dimens.spacerTriple))
                    ButtonWithLoading(
                        text = stringResource(R.string.str_no),
                        onClick = {
                            onNo?.invoke()
                        }
                    )

                    Spacer(modifier = Modifier.height(dimens.eleven))
                }
            }
        }
    }
}

/**
 * The preview passes no callbacks, so every control in it does nothing when tapped.
 */
@CombinePreviews
@Composable
private fun ConfirmationPopupPreview() {
    ConfirmationPopup()
}
