/*
 * Shows a modal success popup with an icon, a message and an OK button, and reports each tap to
 * the caller through optional callbacks. The caller controls whether the popup is visible by
 * whether it composes this function. The popup keeps no state of its own and does not hide itself.
 * All sizes and colours come from the theme's custom composition locals, so the layout follows
 * whatever values those provide. A preview renders it with every argument left at its default.
 */
package com.view.presentation.screens.subscriptionPlans.components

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
 * Every callback is nullable and is called with ?.invoke(), so passing null makes the matching tap
 * do nothing instead of throwing.
 */
@Composable
fun SubscriptionSuccessPopup(
    message: String? = null,
    onImageClick: (() -> Unit)? = null,
    onOkClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    // These are CompositionLocal reads, so they must happen inside composable scope, and they are
    // read again on each recomposition.
    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current
    // Back presses and outside taps are both disabled, so neither one triggers onDismissRequest.
    // The caller has to remove the popup itself, for example from onOkClick.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties =
            DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = true,
            ),
    ) {
        // fillMaxSize followed by wrapContentHeight lets the surface take the dialog's full width.
        // Its height then shrinks to fit the column's content, and the surface is centred
        // vertically in the space left over.
        Surface(
            modifier =
                Modifier
                    .fillMaxSize()
                    .wrapContentHeight(),
            shape = RoundedCornerShape(customDimensions.double),
            color = customColors.popupBackgroundColor,
        ) {
            Column(
                modifier = Modifier.padding(customDimensions.double),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(
                    modifier =
                        Modifier
                            .height(customDimensions.eight),
                )
                Image(
                    painter = painterResource(R.drawable.ic_successful_registor),
                    contentDescription = stringResource(R.string.content_description_cancel),
                    modifier =
                        Modifier
                            .size(customDimensions.spacerNine)
                            .noRippleClickable {
                                onImageClick?.invoke()
                            },
                )
                Spacer(
                    modifier =
                        Modifier
                            .height(customDimensions.spacerTen),
                )
                Text(
                    text = message ?: stringResource(R.string.str_register_form_register_successful),
                    modifier =
                        Modifier
                            .padding(
                                horizontal = customDimensions.spacerDouble,
                            ),
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            color = customColors.white,
                            fontSize = customDimensions.headerLargeTextSize,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = customDimensions.headerLargeLineHeight,
                        ),
                )
                Spacer(
                    modifier =
                        Modifier
                            .height(customDimensions.eleven),
                )
                // Arrangement.Center places the button in the horizontal middle of the full-width
                // row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    ButtonWithLoading(
                        text = stringResource(R.string.str_ok),
                        onClick = {
                            onOkClick?.invoke()
                        },
                    )
                    Spacer(
                        modifier =
                            Modifier
                                .height(customDimensions.nine),
                    )
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun SubscriptionSuccessPopupPreview() {
    // Calls the popup with every argument left at its default, so the preview shows the fallback
    // message and taps that do nothing.
    SubscriptionSuccessPopup()
}
