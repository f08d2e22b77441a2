/*
 * Shows a modal subscription prompt: a centered title, a faint divider, then a row with a
 * subscribe button and a cancel button. The dialog's dismissal and both buttons only forward to
 * the optional caller callbacks, so with a null callback that action does nothing, and the dialog
 * stays on screen until the caller stops composing it. Colors and sizes come from the custom
 * theme's composition locals, so the popup must be composed under a provider of those locals.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

@Composable
fun SubscriptionPopup(
    // Accepted but not used by the popup
    onClose: (() -> Unit)? = null,
    onSubscribe: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    title: String = stringResource(R.string.str_subscribe_to_watch),
) {
    val color = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current
    val navController = LocalRootNavController.current
    val context = LocalContext.current

    // Back press and taps outside both trigger this callback. Keying remember on the callback
    // keeps the same lambda across recompositions until the caller passes a different one.
    Dialog(
        onDismissRequest = remember(onDismissRequest) {{
            onDismissRequest?.invoke()
        }},
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true,
        )
    ) {
        // fillMaxSize followed by wrapContentHeight takes the dialog window's full width while the
        // height shrinks to fit the column, which is centered vertically in the available space.
        Surface(
            modifier = Modifier.fillMaxSize().wrapContentHeight(),
            shape = RoundedCornerShape(dimen.double),
            color = color.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier.padding(vertical = dimen.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The theme's bodySmall style is copied with the theme's white color and its
                // header text size and line height, centered so that wrapped titles stay balanced.
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = dimen.spacerFour),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimen.headerSmallTextSize,
                        textAlign = TextAlign.Center,
                        lineHeight = dimen.headerSmallLineHeight
                    )
                )

                // The divider is white at 20% alpha, and its vertical padding spaces the title
                // from the button row.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth().padding(vertical = dimen.spacerFour),
                    color = color.white.copy(0.20f)
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The click lambda is remembered per callback, as for the dialog, and invokes
                    // onSubscribe only when it is non-null.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_subscribe_now),
                        onClick = remember(onSubscribe) {{
                            onSubscribe?.invoke()
                        }}
                    )

                    // This fixed gap keeps the two centered buttons apart.
                    Spacer(Modifier.width(dimen.spacerTriple))

                    ButtonWithLoading(
                        text = stringResource(R.string.str_cancel),
                        onClick = remember(onCancel) {{
                            onCancel?.invoke()
                        }}
                    )
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun SubscriptionPopupPreview() {
    // With every argument at its default, the preview shows the string-resource title, and the
    // buttons do nothing when clicked.
    SubscriptionPopup()
}
