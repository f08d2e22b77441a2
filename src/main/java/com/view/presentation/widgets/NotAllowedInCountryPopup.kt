/*
 * Shows a modal dialog with a centered message, an okay button and an optional close cross in a
 * header. Colors and sizes come from the theme's composition locals, and each user action goes
 * back through one of three optional callbacks. The caller decides when the popup goes away,
 * because the dialog stays on screen for as long as it is composed. Back press and taps outside
 * call onDismiss, the cross calls onClose and the button calls onOkay.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Each callback defaults to null and is run with ?.invoke, so any of them may be left out. An
 * empty text still keeps the message row between the two spacers.
 */
@Composable
fun NotAllowedInCountryPopup(
    onClose: (() -> Unit)? = null,
    onOkay: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    text: String = "",
    showClose: Boolean = false
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // With usePlatformDefaultWidth set to true, the dialog window keeps the platform's default
    // width bounds, and the Surface's fixed geoPopupWidth is laid out inside them.
    Dialog(
        onDismissRequest = {
            onDismiss?.invoke()
        },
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
            Column(
                modifier = Modifier.padding(dimens.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When showClose is false, neither the header spacer nor the cross is composed, so
                // onClose cannot fire.
                if(showClose) {
                    //Header
                    Spacer(Modifier.height(dimens.five))
                    // The Box fills the width and aligns its content to TopEnd, which places the
                    // cross at the top-right, inset by the triple horizontal padding.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                vertical = 0.dp,
                                horizontal = dimens.triple
                            ),
                        contentAlignment = Alignment.TopEnd
                    ) {

                        Image(
                            painter = painterResource(id = R.drawable.ic_cross),
                            contentDescription = stringResource(id = R.string.content_description_cancel),
                            modifier = Modifier.noRippleClickable {
                                onClose?.invoke()
                            }
                        )
                    }
                }
                Spacer(Modifier.height(dimens.six))
                // Centered alignment with horizontal padding keeps wrapped lines centered. The
                // style overrides color, size, weight and line height on top of bodyMedium.
                Text(
                    modifier = Modifier.padding(
                        vertical = 0.dp,
                        horizontal = dimens.spacerDouble
                    ),
                    text = text,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = color.white,
                        fontSize = dimens.bodyMediumTextSize,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.bodyMediumLineHeight,
                    )
                )
                Spacer(Modifier.height(dimens.six))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    ButtonWithLoading(text = stringResource(R.string.str_okay), onClick = {
                        onOkay?.invoke()
                    })
                    // Arrangement.Center centers the button and this spacer together, so the
                    // button sits left of center by half of spacerTriple.
                    Spacer(Modifier.width(dimens.spacerTriple))
                }
            }
        }
    }
}

/**
 * Uses all the defaults, so only the spacers, the empty text and the okay button render.
 */
@CombinePreviews
@Composable
private fun NotAllowedInCountryPopupPreview() {
    NotAllowedInCountryPopup()
}
