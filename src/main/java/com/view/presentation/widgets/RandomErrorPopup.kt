/*
 * A Compose dialog that shows an error message with an optional close cross, an optional error
 * icon and a single action button. The caller supplies the message as HTML, which is flattened to
 * plain text before display. Each user action goes to its own optional callback: back press or an
 * outside tap calls onDismiss, either icon calls onCancel, and the button calls onButtonClick. The
 * button can then also open a fixed web page. The dialog keeps no state of its own, so the caller
 * must stop composing it to hide it.
 */
package com.view.presentation.widgets

import android.text.Html
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every callback defaults to null, so an action with no handler does nothing. The buttonText
 * default reads a string resource during composition.
 */
@Composable
fun RandomErrorPopup(
    onCancel: (() -> Unit)? = null,
    onButtonClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    message: String? = "",
    buttonText: String? = stringResource(R.string.error_logged_in_limit_reach_button_text),
    showCancelIcon: Boolean = true,
    showErrorIcon: Boolean = true,
    openDeviceManagementLink: Boolean = true
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // The context is read here because LocalContext.current is only available during composition,
    // not inside the button's click lambda where it is used.
    val mContext = LocalContext.current
    // Back press and outside tap reach only onDismiss, never onCancel, so a caller that wants the
    // same cleanup for every way of closing must pass both callbacks.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        Surface(
            modifier = Modifier
                .width(dimens.geoPopupWidth)
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = color.popupBackgroundColor
        ) {
            // The first padding applies on all sides, and the second adds extra bottom space on
            // top of it, so the bottom inset is spacerDouble plus spacerFour.
            Column(
                modifier = Modifier
                    .padding(dimens.spacerDouble).padding(
                        bottom = dimens.spacerFour
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The Box fills the width so that TopStart pins the cross to the left edge, while
                // the Column centres every other child.
                if (showCancelIcon) Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.zeroDP),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(painter = painterResource(R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier.noRippleClickable {
                            onCancel?.invoke()
                        })
                }
                // Tapping the error icon also calls onCancel, the same as the cross.
                if (showErrorIcon) {
                    Spacer(Modifier.height(dimens.spacerDouble))
                    Image(
                        painter = painterResource(R.drawable.ic_error),
                        contentDescription = stringResource(R.string.content_description_cancel),
                        modifier = Modifier.size(dimens.spacerNine).noRippleClickable { onCancel?.invoke() }
                    )

                }



                Spacer(Modifier.height(dimens.four))

                // Legacy-mode HTML parsing followed by toString() drops all styling but decodes
                // entities and breaks, so "<b>Limit</b> &amp; more" is shown as "Limit & more".
                Text(
                    text = Html.fromHtml(message,Html.FROM_HTML_MODE_LEGACY).toString(),
                    modifier = Modifier.padding(horizontal = dimens.spacerDouble),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.titleSmallTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleSmallLineHeight
                    ),
                )
                Spacer(Modifier.height(dimens.four))

                // A click runs onButtonClick first. When openDeviceManagementLink is true, which
                // is the default, it then opens a fixed web page with the context captured
                // earlier. A null buttonText becomes an empty label.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Action button; optionally opens the device management page
                    ButtonWithLoading(
                        text = buttonText ?: "",
                        onClick = {onButtonClick?.invoke()
                            if (openDeviceManagementLink) openWebLink(mContext, "https://streaming.example/device-management")
                        },
                    )
                    Spacer(Modifier.height(dimens.spacerDouble))
                }
            }
        }
    }
}

/**
 * The preview uses only default arguments: an empty message, both icons, the resource button text
 * and no-op callbacks.
 */
@CombinePreviews
@Composable
private fun RandomErrorPopupPreview() {
    RandomErrorPopup(
    )
}
