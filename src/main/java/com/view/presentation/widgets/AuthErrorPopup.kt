/*
 * Shows an error dialog with a close icon, an error image, an optional title, a message and one
 * action button. Back-press and outside-click dismissal both follow `dismissable` and report to
 * onDismiss. The cross icon and the error image call onCancel, and the button calls onButtonClick.
 * The same flag also picks the layout: a translucent full-window scrim behind a centered rounded
 * card, or a single rounded box sized to its content. All colors and sizes are read from
 * LocalCustomColors and LocalCustomDimensions.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The buttonText default is resolved with stringResource during composition. Passing null
 * explicitly gives the button an empty label through the `?: ""` below. Every callback is
 * optional, and a null callback makes its tap or dismiss request do nothing.
 */
@Composable
fun AuthErrorPopup(
    text: String,
    buttonText: String? = stringResource(R.string.str_ok),
    dismissable: Boolean = true,
    onCancel: (() -> Unit)? = null,
    onButtonClick: (() -> Unit)? = null,
    noTitle: Boolean = false,
    fullWidth: Boolean = false,
    textSize: TextUnit = LocalCustomDimensions.current.bodyMediumTextSize,
    onDismiss: (() -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // Both dismiss properties take `dismissable`, so onDismissRequest can only fire when it is
    // true. When fullWidth is true, usePlatformDefaultWidth is false, which lets the content span
    // the whole window width.
    Dialog(
        onDismissRequest = {
          onDismiss?.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = dismissable,
            dismissOnClickOutside = dismissable,
            usePlatformDefaultWidth = !fullWidth,
        ),
    ) {

        // The transparent Surface leaves only the Box backgrounds visible. fillMaxSize followed by
        // wrapContentHeight measures the content at its own height and centers it vertically in
        // the available space.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            color = color.transparentColor
        ) {
            Box(
                modifier = if (dismissable) {
                    // In the dismissable case this box is the scrim: popupBackgroundColor at 80%
                    // alpha with square corners, filling the dialog. The Column below draws the
                    // rounded card on top of it.
                    Modifier
                        .fillMaxSize()
                        .background(
                            color.popupBackgroundColor.copy(alpha = 0.8f),
                            RoundedCornerShape(dimens.zeroDP)
                        )
                } else {
                    // In the non-dismissable case this box is itself the card, drawn at full
                    // opacity with rounded corners and only as tall as its content.
                    Modifier
                        .wrapContentHeight()
                        .background(
                            color.popupBackgroundColor,
                            RoundedCornerShape(dimens.double)
                        )
                }
            ) {
                // The padding comes before the conditional background. For dismissable dialogs
                // this insets the card by dimens.double from the scrim edges. Otherwise the
                // padding sits inside the rounded box. align(Center) is available here because the
                // Column is a child of the Box above.
                Column(
                    modifier = Modifier
                        .padding(dimens.double)
                        .then(
                            if (dismissable) {
                                Modifier
                                    .fillMaxWidth()
                                    .background(
                                        color.popupBackgroundColor,
                                        RoundedCornerShape(dimens.double)
                                    )
                                    .align(Alignment.Center)
                            } else {
                                Modifier
                            }
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Spacer(modifier = Modifier.height(dimens.triple))
                    // This full-width box with horizontal padding holds the cross icon. Because
                    // the icon has no alignment, it sits at the start edge, inset by
                    // dimens.triple.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.triple)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_cross),
                            contentDescription = stringResource(R.string.content_description_cancel),
                            modifier = Modifier.noRippleClickable {
                                onCancel?.invoke()
                            },
                            tint = color.white.copy(alpha = 0.5f),
                        )
                    }
                    Spacer(modifier = Modifier.height(dimens.four))

                    // The error image also calls onCancel, so tapping it behaves exactly like
                    // tapping the cross. It reuses the cancel content description.
                    Image(
                        painter = painterResource(R.drawable.ic_error),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier
                            .size(dimens.spacerNine)
                            .noRippleClickable {
                                onCancel?.invoke()
                            }
                    )

                    // The heading uses the fixed error string and is left out entirely when
                    // noTitle is true.
                    if (noTitle.not()) {
                        Spacer(modifier = Modifier.height(dimens.spacerTen))
                        Text(
                            text = stringResource(R.string.str_error),
                            modifier = Modifier.padding(horizontal = dimens.spacerDouble),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = color.white,
                                fontSize = dimens.headerLargeTextSize,
                                fontWeight = FontWeight.W500,
                                textAlign = TextAlign.Center,
                                lineHeight = dimens.titleMediumLineHeight,
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(dimens.six))


                    // With noTitle, tablets get the dimens.ten side padding and other devices get
                    // spacerDouble. The text colour and line height also switch with noTitle, so
                    // untitled messages use white and the larger title line height.
                    Text(
                        text = text,
                        modifier = if (noTitle) {
                            if (UtilMethods.isTablet()) Modifier.padding(horizontal = dimens.ten) else
                                Modifier.padding(
                                    horizontal = dimens.spacerDouble
                                )
                        } else Modifier.padding(horizontal = dimens.spacerDouble),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = if (noTitle) color.white else color.subTextColor,
                            fontSize = textSize,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = if (noTitle) dimens.titleLargeLineHeight else dimens.bodyMediumLineHeight,
                        )
                    )

                    Spacer(modifier = Modifier.height(dimens.nine))


                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {

                        // The click handler is always non-null here and only forwards to
                        // onButtonClick when that callback was supplied.
                        ButtonWithLoading(
                            onClick = { onButtonClick?.invoke() },
                            text = buttonText ?: "",
                        )

                        // This spacer sets only a height, so it has zero width. It changes the row
                        // only if it is taller than the button.
                        Spacer(modifier = Modifier.height(dimens.nine))

                    }

                }
            }
        }
    }

}


@CombinePreviews
@Composable
private fun AuthErrorPopupPreview() {

    // The preview relies on every default: a dismissable, titled dialog with an OK button and no
    // callbacks.
    AuthErrorPopup(
        text = "Error",
    )
}
