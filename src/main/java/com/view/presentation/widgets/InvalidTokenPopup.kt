/*
 * Shows a modal dialog with a close cross in the top corner, a centered message and one OK button,
 * all colored and sized from the custom theme locals. Each user action goes to its own optional
 * callback, and a null callback does nothing. Nothing here hides the dialog, so the caller ends it
 * by no longer composing it.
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
fun InvalidTokenPopup(
    text: String,
    dismissable: Boolean = true,
    onClose: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current
    // When dismissable is false, back presses and taps outside no longer reach onDismissRequest,
    // so only the cross and the OK button can react. When it is true, those gestures call
    // onDismiss, which is kept apart from onClose.
    Dialog(onDismissRequest = { onDismiss?.invoke() }, properties = DialogProperties(dismissOnBackPress = dismissable, dismissOnClickOutside = dismissable, usePlatformDefaultWidth = true)) {
        // fillMaxSize followed by wrapContentHeight lets the surface take the dialog's full width
        // while its height shrinks to fit the content, centered vertically.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimen.double),
            color = color.popupBackgroundColor
        ) {
            Column(modifier = Modifier.padding(dimen.double), horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.height(dimen.triple))
                // The box spans the full width and aligns its content TopEnd, so the cross sits at
                // the right edge, inset by the triple horizontal padding.
                Box(modifier = Modifier.fillMaxWidth().padding(horizontal = dimen.triple), contentAlignment = Alignment.TopEnd) {
                    // The cross calls onClose rather than onDismiss, so a caller can tell closing
                    // by the cross apart from a back press or an outside tap.
                    Image(painterResource(R.drawable.ic_cross), contentDescription = stringResource(R.string.content_description_cancel), modifier = Modifier.noRippleClickable { onClose?.invoke() })
                }
                Spacer(modifier = Modifier.height(dimen.eight))
                Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = dimen.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.white,
                        fontSize = dimen.bodyLargeTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimen.titleMediumLineHeight
                    )
                )
                Spacer(modifier = Modifier.height(dimen.nine))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top,
                ) {
                    val buttonTitle = stringResource(R.string.str_ok)
                    // Only this button reaches onConfirm. With a null onConfirm, a click has no
                    // effect and the dialog stays as it is.
                    ButtonWithLoading(
                        text = buttonTitle,
                        onClick = { onConfirm?.invoke() }
                    )
                    Spacer(modifier = Modifier.height(dimen.nine))
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun InvalidTokenPopupPreview() {
    // Only text is passed, so the preview has every callback null and uses the default dismissable
    // value of true.
    InvalidTokenPopup(text = "Error")
}
