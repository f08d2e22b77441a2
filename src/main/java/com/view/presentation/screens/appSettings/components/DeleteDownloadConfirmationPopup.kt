/*
 * Shows a Compose confirmation dialog for deleting all downloads: a Dialog holds a rounded Surface
 * with a close icon, a centred message and Yes/No buttons. Colors and sizes come from the custom
 * theme locals. Each user action only invokes its matching nullable callback, so the dialog stays
 * on screen until the caller stops composing it.
 */
package com.view.presentation.screens.appSettings.components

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.window.DialogProperties

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Four callbacks keep the close icon, Yes, No, and back press or outside taps apart. All default
 * to null, so any action with no lambda does nothing and the dialog stays open.
 */
@Composable
fun DeleteDownloadConfirmationPopup(
    onClose: (() -> Unit)? = null,
    onYes: (() -> Unit)? = null,
    onNo: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null //On dismiss on clicking outside and on back press
) {
    // Both values come from the nearest provided composition locals. Dimensions such as
    // dimens.double are used below as both corner radius and padding.
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // Back press and outside taps both arrive at onDismissRequest, which forwards to onDismiss.
    // usePlatformDefaultWidth keeps the platform's width limit for dialogs.
    androidx.compose.ui.window.Dialog(
        onDismissRequest = {
            onDismiss?.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true,
        )
    ) {

        // fillMaxSize followed by wrapContentHeight takes all the width the dialog allows but lets
        // the height shrink to the column's content.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = color.popupBackgroundColor
        ) {

            Column(
                modifier = Modifier.padding(dimens.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(dimens.five))
                // TopEnd puts the close icon at the right end of the full-width box, inset by
                // dimens.triple on each side.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.triple),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // Close icon
                    Image(
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = stringResource(id = R.string.content_description_cancel),
                        modifier = Modifier
                            .noRippleClickable {
                                onClose?.invoke()
                            }
                    )
                }
                Spacer(modifier = Modifier.height(dimens.twelve))
                // The message is centred and padded by dimens.spacerDouble, so long translations
                // wrap inside the popup.
                Text(
                    text = stringResource(id = R.string.setting_delete_all_download_confirmation_messsage),
                    modifier = Modifier
                        .padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.white,
                        fontSize = dimens.superHeaderTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.superHeaderLineHeight
                    )
                )

                Spacer(modifier = Modifier.height(dimens.spacerSeven))
                // Arrangement.Center keeps Yes and No together as a centred group, with
                // dimens.spacerTriple between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    ButtonWithLoading(
                        text = stringResource(id = R.string.str_yes),
                        onClick = {
                            onYes?.invoke()
                        }
                    )

                    Spacer(modifier = Modifier.width(dimens.spacerTriple))
                    // No button
                    ButtonWithLoading(
                        text = stringResource(id = R.string.str_no),
                        onClick = {
                            onNo?.invoke()
                        },
                    )

                    // Inside a Row this height-only spacer adds no horizontal gap. It only makes
                    // the row at least dimens.eleven tall.
                    Spacer(modifier = Modifier.height(dimens.eleven))
                }
            }
        }
    }
}

/**
 * The preview passes no callbacks, so every tap in it is a no-op.
 */
@CombinePreviews
@Composable
private fun DeleteDownloadConfirmationPopupPreview() {
    DeleteDownloadConfirmationPopup()
}
