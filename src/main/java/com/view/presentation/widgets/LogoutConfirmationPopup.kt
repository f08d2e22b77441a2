/*
 * Shows a modal logout confirmation dialog with a close icon, a centred prompt, and Yes and No
 * buttons. Each interaction is forwarded to its own optional callback, and a null callback makes
 * that interaction do nothing. The dialog stays on screen as long as the caller keeps composing
 * it, so the caller decides when to hide it in response to these callbacks. Colours and spacing
 * come from the custom theme composition locals.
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
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun LogoutConfirmationPopup(
    onCloseClick: (() -> Unit)? = null,
    onYesClick: (() -> Unit)? = null,
    onNoClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // Back press and outside taps both go through onDismissRequest to onDismiss. If onDismiss is
    // null, the dialog stays open. usePlatformDefaultWidth keeps the dialog within the platform's
    // standard dialog width.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // fillMaxSize followed by wrapContentHeight takes the full dialog width, while the height
        // shrinks to fit the content and the content is centred vertically.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = color.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier.padding(dimens.double),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(dimens.five))
                // The full-width Box with TopEnd alignment pins the close icon to the right edge,
                // inset by the triple horizontal padding.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.triple),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // Tapping this icon calls onCloseClick, not onDismiss. A caller that wants
                    // every exit to close the dialog must handle both callbacks.
                    Image(
                        painter = painterResource(R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier.noRippleClickable { onCloseClick?.invoke() }
                    )
                }
                Spacer(modifier = Modifier.height(dimens.twelve))
                Text(
                    text = stringResource(R.string.str_confirm_logout),
                    modifier = Modifier.padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.white,
                        fontSize = dimens.titleMediumTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleMediumLineHeight
                    )
                )
                Spacer(modifier = Modifier.height(dimens.spacerSeven))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The Row's Center arrangement keeps the Yes and No buttons together as a
                    // centred pair. Each onClick lambda calls its optional callback and does
                    // nothing when that callback is null.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_yes),
                        onClick = { onYesClick?.invoke() }
                    )
                    // Sets the horizontal gap between the Yes and No buttons.
                    Spacer(modifier = Modifier.width(dimens.spacerTriple))
                    ButtonWithLoading(
                        text = stringResource(R.string.str_no),
                        onClick = { onNoClick?.invoke() }
                    )
                    Spacer(modifier = Modifier.height(dimens.eleven))
                }
            }
        }
    }
}

/**
 * The preview passes no callbacks, so every button, the close icon and dismissal do nothing in it.
 */
@Composable
@CombinePreviews
private fun LogoutConfirmationPopupPreview() {
    LogoutConfirmationPopup()
}
