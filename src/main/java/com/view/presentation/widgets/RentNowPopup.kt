/*
 * Shows a modal rental-offer dialog with a title, a body built from an HTML string and one
 * outlined button whose label comes from a rental configuration. The composable keeps no state
 * beyond the scroll position of the body text. Every user action goes back to the caller through
 * optional lambdas for the close icon, the button and dismissal, so the caller decides whether the
 * dialog stays in the composition. A preview renders it with all arguments left at their defaults.
 */
package com.view.presentation.widgets

import android.text.Html
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Each callback is nullable and invoked with a safe call, so leaving one out makes that action do
 * nothing instead of failing.
 */
@Composable
fun RentNowPopup(
    onCancelClick: (() -> Unit)? = null,
    onSubscribeClick: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    htmlText: String = "",
    watchNowFallback: String = "",
    isVisible: Boolean = false,
    showCancelIcon: Boolean = true,
    isCancelable: Boolean = true,
    rentalConfig: RentalConfigModel? = null
) {

    // Colors and dimensions come from composition locals, so the theme wrapping this call sets
    // every size and color used below.
    val customColor = LocalCustomColors.current

    val dims = LocalCustomDimensions.current

    val context = LocalContext.current
    // Back press and taps outside both only call onDismissRequest. The dialog stays on screen as
    // long as it is in the composition, so the caller has to stop calling this composable when
    // that callback fires.
    Dialog(
        onDismissRequest = { onDismissRequest?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // With usePlatformDefaultWidth set to true, the platform's dialog width limits still apply
        // on top of the fixed width given here.
        Surface(
            modifier = Modifier
                .width(dims.geoPopupWidth)
                .wrapContentHeight(),
            shape = RoundedCornerShape(dims.double),
            color = customColor.popupBackgroundColor
        ) {
            // The two padding calls stack, so the bottom inset is spacerDouble plus spacerFour
            // while the other sides get spacerDouble only. The body text below is parsed with
            // Html.fromHtml and then turned into a plain string, which keeps the characters but
            // drops styling such as bold or links. That text scrolls vertically when it is longer
            // than the space left.
            Column(
                modifier = Modifier
                    .padding(dims.spacerDouble)
                    .padding(bottom = dims.spacerFour),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    if (showCancelIcon) Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dims.zeroDP),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The close icon sits at the top-start corner of a full-width box and
                        // reacts to taps without a ripple.
                        Image(
                            painter = painterResource(R.drawable.ic_cross),
                            contentDescription = stringResource(R.string.content_description_cancel),
                            modifier = Modifier.noRippleClickable {
                                onCancelClick?.invoke()
                            })
                    }

                    Spacer(modifier = Modifier.height(dims.spacerFour))
                    Text(
                        text = stringResource(R.string.str_rental_gold_subscription),
                        modifier = Modifier
                            .padding(horizontal = dims.spacerDouble),
                        style = MaterialTheme.typography.bodyLarge
                            .copy(
                                color = customColor.white,
                                fontSize = dims.headerSmallTextSize,
                                textAlign = TextAlign.Center,
                                lineHeight = dims.headerLargeLineHeight
                            )
                    )

                    Spacer(modifier = Modifier.height(dims.spacerFour))
                    Text(
                        text = Html.fromHtml(htmlText, 0).toString(),
                        modifier = Modifier
                            .padding(horizontal = dims.spacerDouble)
                            .verticalScroll(rememberScrollState()),
                        style = MaterialTheme.typography.bodySmall
                            .copy(
                                color = customColor.white,
                                fontSize = dims.bodySmallTextSize,
                                lineHeight = dims.bodySmallLineHeight
                            )
                    )
                    Spacer(modifier = Modifier.height(dims.spacerFour))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The click modifier comes before background and border, so the whole
                        // outlined box, including the padding around its label, takes the tap. The
                        // transparent fill lets the popup background show through inside the
                        // one-dp accent border.
                        Box(
                            modifier = Modifier
                                .noRippleClickable {
                                    onSubscribeClick?.invoke()
                                }
                                .background(
                                    color = customColor.transparentColor,
                                    shape = RoundedCornerShape(dims.half)
                                )
                                .border(
                                    BorderStroke(
                                        dims.oneDP,
                                        color = customColor.accentColor
                                    ),
                                    shape = RoundedCornerShape(dims.half)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The label is the rental config's watchNowPrimaryLang placed into a
                            // string template rather than read from string resources, so its text
                            // and language depend on the config passed in.
                            Text(
                                text = "${rentalConfig?.watchNowPrimaryLang}",
                                modifier = Modifier
                                    .padding(
                                        horizontal = dims.double,
                                        vertical = dims.spacerDouble
                                    ),
                                style = MaterialTheme.typography.bodyMedium
                                    .copy(
                                        color = customColor.white,
                                        fontSize = dims.bodyMediumTextSize,
                                        textAlign = TextAlign.Center,
                                        lineHeight = dims.bodyMediumLineHeight
                                    )
                            )
                        }
                    }
                }
            )
        }
    }
}

/**
 * The preview calls the popup with every default: no callbacks, empty HTML and no rental config.
 */
@CombinePreviews
@Composable
private fun RentNowPopupPreview() {
    RentNowPopup()
}
