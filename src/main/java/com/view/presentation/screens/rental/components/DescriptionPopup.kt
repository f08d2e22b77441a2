/*
 * Shows a rental item's details in a modal dialog: an optional close icon, the title and
 * description as plain text, and a duration line. DescriptionPopup reads colors and sizes from the
 * theme's composition locals and lays them out as dialog, surface, then a centered column. The
 * duration text is picked from the item's type and rental status before it is drawn in the accent
 * color. Back press or an outside tap reports through onDismissRequest, while the cross icon
 * reports through onCancel.
 */
package com.view.presentation.screens.rental.components

import android.text.Html
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.convertRentalDateRange
import com.view.common.formatAvailableDuration
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so it can be called with none. With a null model, the title and
 * description are skipped and the duration falls to the last branch with 0 seconds.
 */
@Composable
fun DescriptionPopup(
    onCancel: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    model: RentInfoModel? = null,
    extra: String = "",
    showCancel: Boolean = true
){

    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current

    // Compose shows the dialog for as long as it stays in composition. Back press and outside taps
    // only call onDismissRequest, so the caller must stop composing it to close it. A null
    // callback makes those gestures do nothing.
    Dialog(onDismissRequest = { onDismissRequest?.invoke() }, properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = true
    )) {
        // The width is fixed by geoPopupWidth, and the height grows with the text.
        Surface(
            modifier = Modifier
                .width(customDimensions.geoPopupWidth)
                .wrapContentHeight(),
            shape = RoundedCornerShape(customDimensions.double),
            color = customColors.popupBackgroundColor
        ) {

            // The two padding calls stack, so the bottom inset is spacerDouble plus spacerFour.
            Column(
                modifier = Modifier
                    .padding(customDimensions.spacerDouble)
                    .padding(bottom = customDimensions.spacerFour),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {


                // Cancel
                if (showCancel) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = customDimensions.zeroDP),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // A tap calls onCancel without a ripple. The icon does not close the
                        // dialog itself.
                        Image(
                            painter = painterResource(R.drawable.ic_cross),
                            contentDescription = stringResource(R.string.content_description_cancel),
                            modifier = Modifier.noRippleClickable(
                            ) {
                                onCancel?.invoke()
                            }
                        )
                    }
                }

                Spacer(modifier = Modifier.height(customDimensions.spacerFour))

                // Html.fromHtml parses any markup, and toString drops the styling spans, leaving
                // plain text. A null or empty title produces no Text.
                model?.titleAr?.takeIf { it.isNotEmpty() }?.let {

                    Text(
                        text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString(),
                        modifier = Modifier.padding(horizontal = customDimensions.spacerDouble),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = customColors.white,
                            fontSize = customDimensions.bodyLargeTextSize,
                            textAlign = TextAlign.Center,
                            lineHeight = customDimensions.bodyLargeLineHeight
                        )
                    )
                }
                // Description
                model?.descriptionAr?.takeIf { it.isNotEmpty() }?.let {

                    // This spacer is inside the let, so the gap appears only when a description is
                    // shown.
                    Spacer(modifier = Modifier.height(customDimensions.spacerFour))

                    Text(
                        text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString(),
                        modifier = Modifier.padding(horizontal = customDimensions.spacerDouble),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = customColors.white,
                            fontSize = customDimensions.bodySmallTextSize,
                            textAlign = TextAlign.Center,
                            lineHeight = customDimensions.bodySmallLineHeight,
                        )
                    )
                }

                // The branches are checked in order. Type "live" shows a date range, with a null
                // fromDate or toDate passed as an empty string. Otherwise isRented equal to "yes"
                // formats getModifiedDuration with the flag true. Anything else, including a null
                // model, uses the flag false and 0 seconds. In the first two branches, the
                // equality with a non-null literal lets Kotlin treat model as non-null.
                val durationText = if (model?.type == "live") convertRentalDateRange(model.fromDate ?: "",model.toDate ?: "") else if (model?.isRented == "yes") {
                    formatAvailableDuration(timeInSeconds = model.getModifiedDuration(),true)
                } else {
                    formatAvailableDuration(timeInSeconds = model?.getModifiedDuration()  ?: 0 , false)
                }

                // The two spacers add up, so the gap above the duration is spacer plus spacerFour.
                Spacer(modifier = Modifier.height(customDimensions.spacer))
                Spacer(modifier = Modifier.height(customDimensions.spacerFour))
                // TextDirection.Content sets the layout direction from the text's own characters,
                // so a mix of digits and words lays out by its content.
                Text(
                    text = durationText,
                    modifier = Modifier.padding(horizontal = customDimensions.spacerDouble),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.accentColor,
                        fontSize = customDimensions.bodySmallTextSize,
                        textAlign = TextAlign.Center,
                        textDirection = TextDirection.Content,
                        lineHeight = customDimensions.bodySmallLineHeight,
                    )
                )
            }
        }
    }
}




/**
 * With all defaults, the preview renders only the cross icon and a duration formatted from 0
 * seconds.
 */
@CombinePreviews
@Composable
private fun DescriptionPopupPreview(){
    DescriptionPopup()
}
