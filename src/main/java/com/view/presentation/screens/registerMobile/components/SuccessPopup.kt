/*
 * Shows a modal success dialog with an image, a message and an OK button, and passes each user
 * action to an optional callback. A null callback makes that action do nothing. Back press and
 * outside taps are switched off, so the dialog stays up while it is composed, and the caller
 * closes it by reacting to onClose or onOk, for example by no longer composing it.
 */
package com.view.presentation.screens.registerMobile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * All four parameters default to null. A null message falls back to the registration-success
 * string resource, and each null callback turns its action into a no-op.
 */
@Composable
fun SuccessPopup(
    message: String? = null,
    onClose: (() -> Unit)? = null,
    onOk: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    val colors = LocalCustomColors.current
    val dimensions = LocalCustomDimensions.current

    // With both dismiss flags false, the back key and taps outside the surface do not call
    // onDismissRequest.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true
        )
    ) {
        // fillMaxSize takes the width the dialog offers, and wrapContentHeight then shrinks the
        // height to the content and centres it vertically.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimensions.double),
            color = colors.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier.padding(dimensions.double),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(modifier = Modifier.height(dimensions.eight))

                // The image doubles as the close control. A tap calls onClose with no ripple, and
                // the cancel description lets accessibility services announce it as a cancel
                // action.
                Image(
                    painter = painterResource(R.drawable.ic_successful_registor),
                    contentDescription = stringResource(R.string.content_description_cancel),
                    modifier = Modifier
                        .size(dimensions.spacerNine)
                        .noRippleClickable {
                            onClose?.invoke()
                        }
                )

                Spacer(modifier = Modifier.height(dimensions.spacerTen))

                // An empty message is shown as empty text; only null uses the fallback string.
                Text(
                    text = message ?: stringResource(R.string.str_register_form_register_successful),
                    modifier = Modifier.padding(horizontal = dimensions.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = colors.white,
                        fontSize = dimensions.headerLargeTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensions.headerLargeLineHeight
                    )
                )

                Spacer(modifier = Modifier.height(dimensions.eleven))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The button gets only text and onClick, so its loading state is whatever
                    // ButtonWithLoading uses by default.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_ok),
                        onClick = { onOk?.invoke() },
                    )

                    // In a Row a height-only spacer adds no width, so it only keeps the row at
                    // least nine units tall.
                    Spacer(modifier = Modifier.height(dimensions.nine))
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun SuccessPopupPreview() {
    // With every default, the preview shows the fallback message, and all its actions are no-ops.
    SuccessPopup()
}
