/*
 * Shows a modal success dialog with a close icon, a success image, a centred message and an OK
 * button, styled from the theme's custom colours and dimensions. The caller passes the message and
 * three optional callbacks. The popup holds no state of its own, so it stays on screen until the
 * caller stops composing it. Back press and outside taps are turned off, so closing depends on the
 * callbacks wired to the icons and the button.
 */
package com.view.presentation.widgets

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
import androidx.compose.foundation.layout.size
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
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Each callback may be null, and a null callback makes its tap do nothing. onDismiss is reached
 * only through the dialog's dismiss request.
 */
@Composable
fun AuthSuccessPopup(
    text: String,
    onCancel: (() -> Unit)? = null,
    onOk: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    // Colours and dimensions come from composition locals, so this must be composed under a theme
    // that provides them.
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // With both dismiss flags false, neither the back gesture nor a tap outside fires
    // onDismissRequest, so neither gesture reaches onDismiss.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true,
        ),
    ) {
        // fillMaxSize followed by wrapContentHeight lets the surface take the full
        // platform-default dialog width while its height shrinks to fit the content.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = color.popupBackgroundColor,
        ) {
            Column(
                modifier = Modifier
                    .padding(dimens.double),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(dimens.triple))

                // The Box spans the full width, so TopEnd places the cross at the right edge,
                // inset by dimens.triple.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.triple),
                    contentAlignment = Alignment.TopEnd // Align icon to top-end corner
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier.noRippleClickable(
                            onClick = { onCancel?.invoke() },
                        ),
                    )
                }
                Spacer(Modifier.height(dimens.eight))
                // Tapping the success image calls onCancel, the same as the cross. It also reuses
                // the cancel content description.
                Image(
                    painter = painterResource(R.drawable.ic_successful_registor),
                    contentDescription = stringResource(R.string.content_description_cancel),
                    modifier = Modifier
                        .size(dimens.spacerNine)
                        .noRippleClickable(
                            onClick = { onCancel?.invoke() },
                        ),
                )

                Spacer(Modifier.height(dimens.spacerTen))

                // The message is always white and centred, whatever colour the theme uses for body
                // text.
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.white,
                        fontSize = dimens.headerLargeTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.headerLargeLineHeight,
                    ),
                )

                Spacer(Modifier.height(dimens.eleven))
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Tapping OK only calls onOk and does not close the dialog by itself.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_ok),
                        onClick = {
                            onOk?.invoke()
                        },
                    )
                    // Inside the Row this Spacer sets only a height. It adds no horizontal gap and
                    // only gives the row a minimum height of dimens.nine.
                    Spacer(Modifier.height(dimens.nine))
                }
            }
        }
    }
}

/**
 * The preview passes no callbacks, so every tap in it does nothing.
 */
@CombinePreviews
@Composable
private fun AuthSuccessPopupPreview() {
    AuthSuccessPopup(
        text = "",
    )
}
