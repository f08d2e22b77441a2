/*
 * Shows a modal popup with a centred message, one action button, an optional close cross and an
 * optional error icon. The caller drives it through nullable callbacks: onOkClick for the button,
 * onCloseClick for both icons, and onDismiss for back press or outside taps. A null callback makes
 * its trigger do nothing. The popup keeps no visibility state of its own, so it stays on screen
 * while the caller keeps it composed, and the caller's callbacks must remove it.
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
import androidx.compose.ui.text.TextStyle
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
 * All parameters have defaults, so a bare call gives an empty message and the localised okay
 * label. The buttonText default may call stringResource because a composable's default arguments
 * are evaluated in composable context.
 */
@Composable
fun SubscriptionWithDifferentAccountPopup(
    onCloseClick: (() -> Unit)? = null,
    onOkClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    text: String = "",
    buttonText: String = stringResource(R.string.str_okay),
    showCloseIcon: Boolean = false,
    showErrorIcon: Boolean = false,
    isDismissible: Boolean = true
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current

    // Back press and outside taps close the popup only when isDismissible is true. Otherwise it stays
    // up while it is composed, leaving onOkClick and onCloseClick as the user's ways out.
    Dialog(
        onDismissRequest = {
            onDismiss?.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = isDismissible,
            dismissOnClickOutside = isDismissible,
            usePlatformDefaultWidth = true
        )
    ) {
        // The width is fixed by dimens.geoPopupWidth, while the height grows with whichever
        // optional icons and how much text are shown.
        Surface(
            modifier = Modifier
                .width(dimens.geoPopupWidth)
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = color.popupBackgroundColor
        ) {
            // The two padding calls add up, so the bottom inset is spacerDouble plus spacerFour.
            // For example, if these were 16dp and 32dp, the bottom inset would be 48dp while the
            // other sides stay at 16dp.
            Column(
                modifier = Modifier
                    .padding(dimens.spacerDouble)
                    .padding(bottom = dimens.spacerFour),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The full-width Box with TopStart alignment pins the cross to the leading corner,
                // even though the surrounding column centres its children. Tapping it has no
                // ripple and only forwards to onCloseClick.
                if (showCloseIcon) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = dimens.zeroDP,
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_cross),
                            contentDescription = stringResource(R.string.content_description_cancel),
                            modifier = Modifier
                                .noRippleClickable(onClick = {
                                    onCloseClick?.invoke()
                                }),
                        )
                    }
                }
                // The error icon also forwards taps to onCloseClick, so both icons lead to the
                // same handler.
                if (showErrorIcon) {
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                    Image(
                        painter = painterResource(R.drawable.ic_error),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier
                            .size(dimens.spacerNine)
                            .noRippleClickable(onClick = {
                                onCloseClick?.invoke()
                            }),
                    )
                }
                // The equal dimens.four spacers above and below the message keep its gaps to the
                // icons and to the button symmetric.
                Spacer(modifier = Modifier.height(dimens.four))

                // The text direction is forced to right-to-left whatever the locale, and the text
                // is centred. Mixed-script strings and trailing punctuation are ordered as RTL.
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.titleSmallTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        textDirection = TextDirection.Rtl,
                        lineHeight = dimens.titleSmallLineHeight
                    ),
                )
                Spacer(modifier = Modifier.height(dimens.four))

                // This full-width column only centres the button horizontally. The button's click
                // does not close the dialog; that is left to onOkClick.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The label comes from buttonText.
                    ButtonWithLoading(
                        text = buttonText,
                        onClick = {
                            onOkClick?.invoke()

                        }
                    )
                }
            }
        }
    }
}

/**
 * Because it uses every default, the preview renders only the spacers and the okay button, and
 * every tap in it does nothing.
 */
@CombinePreviews
@Composable
private fun SubscriptionWithDifferentAccountPopupPreview() {
    SubscriptionWithDifferentAccountPopup()
}
