/*
 * Shows a modal error dialog with an optional close icon, an optional error icon, a centred
 * message and two stacked buttons for continuing with the current account or logging out.
 * Behaviour comes from nullable lambdas, each called through ?.invoke, so leaving one null makes
 * its control do nothing when tapped. The close icon, the error icon and the logout button all
 * call onCloseClick, the continue button calls onContinueClick, and a system dismiss request goes
 * to onDismiss. Colours and sizes are read from the LocalCustomColors and LocalCustomDimensions
 * composition locals.
 */
package com.view.presentation.screens.subscriptionPlans.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Error popup offering to continue with the current account or to log out.
 * The default [buttonText] resolves internally.
 */
@Composable
fun ClaimSubscriptionErrorPopup(
    onCloseClick: (() -> Unit)? = null,
    onContinueClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    message: String = "",
    buttonText: String = stringResource(id = R.string.error_logged_in_limit_reach_button_text),
    showCloseIcon: Boolean = false,
    showErrorIcon: Boolean = false,
    isDismissible: Boolean = true
) {
    // Theme values are read from composition locals at composition time, so the dialog follows
    // whichever colours and dimensions are provided above it.
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current

    // Back press and outside taps close the dialog only when isDismissible is true; onDismiss runs
    // whenever the dialog is asked to close.
    Dialog(
        onDismissRequest = {
            onDismiss?.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = isDismissible,
            dismissOnClickOutside = isDismissible,
            usePlatformDefaultWidth = true,
        )
    ) {
        // The width is fixed by geoPopupWidth, while wrapContentHeight lets the height grow with
        // the message length and with which icons are shown.
        Surface(
            modifier = Modifier
                .width(dimens.geoPopupWidth)
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = colors.popupBackgroundColor
        ) {
            // The two padding modifiers stack, so the bottom inset is spacerDouble plus
            // spacerFour, while the other three sides get only spacerDouble.
            Column(
                modifier = Modifier
                    .padding(dimens.spacerDouble)
                    .padding(bottom = dimens.spacerFour),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (showCloseIcon) {
                    // The full-width box with TopStart alignment pins the cross to the leading top
                    // corner, which is the left edge in left-to-right layouts and the right edge
                    // in right-to-left ones.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.zeroDP), contentAlignment = Alignment.TopStart
                    ) {
                        // Tapping the cross calls onCloseClick, the same callback the logout
                        // button uses.
                        Image(
                            painter = painterResource(R.drawable.ic_cross),
                            contentDescription = stringResource(id = R.string.content_description_cancel),
                            modifier = Modifier
                                .noRippleClickable { onCloseClick?.invoke() }
                        )
                    }
                }
                // The error icon gets a spacerDouble gap above it, and tapping it also calls
                // onCloseClick.
                if (showErrorIcon) {
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                    Image(
                        painter = painterResource(R.drawable.ic_error),
                        contentDescription = stringResource(id = R.string.content_description_cancel),
                        modifier = Modifier
                            .size(dimens.spacerNine)
                            .noRippleClickable { onCloseClick?.invoke() }
                    )
                }
                Spacer(modifier = Modifier.height(dimens.four))
                // The message is centred and forced to right-to-left text direction whatever the
                // locale; with the default empty message, the text and its surrounding spacers
                // still take up space.
                Text(
                    text = message,
                    modifier = Modifier.padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.white,
                        fontSize = dimens.titleSmallTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        textDirection = TextDirection.Rtl,
                        lineHeight = dimens.titleSmallLineHeight
                    )
                )
                Spacer(modifier = Modifier.height(dimens.four))
                // This inner full-width column centres both buttons horizontally, independently of
                // the outer column's padding.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This button is the only place onContinueClick is called.
                    ButtonWithLoading(
                        onClick = { onContinueClick?.invoke() },
                        text = stringResource(R.string.str_continue_with_current_account)
                    )
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                    // Logout has no callback of its own, so a caller's onCloseClick receives
                    // close-icon, error-icon and logout taps alike and cannot tell them apart.
                    ButtonWithLoading(
                        onClick = { onCloseClick?.invoke() },
                        text = stringResource(R.string.str_logout)
                    )
                }
            }
        }
    }
}

/**
 * The preview uses every default: an empty message, both icons hidden, null callbacks and a
 * dismissible dialog.
 */
@CombinePreviews
@Composable
private fun ClaimSubscriptionErrorPopupPreview() {
    ClaimSubscriptionErrorPopup()
}
