/*
 * Shows a dismissable popup with a scrolling list of countries, where tapping a row hands that
 * country to the caller and then asks the caller to dismiss. The popup keeps no visibility state
 * of its own; showPopup decides whether it exists, so onDismiss must clear that flag for it to
 * close. Each row shows a flag image, an optional phone code and the Arabic country name.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun CountryPopup(
    showPopup: Boolean = true,
    onDismiss: (() -> Unit)? = null,
    onPopupItemClicked: ((country: Country) -> Unit)? = null,
    offsetX: Int = 0,
    offsetY: Int = 0,
    width: Dp = Dp(300f),
    shouldShowPhoneCode: Boolean = true,
    alignment: Alignment = Alignment.TopStart,
    countries: List<Country> = listOf(),
    ) {
    val customColor = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    val context = LocalContext.current

    // When false nothing is composed, so the popup exists only while the caller keeps this flag
    // true.
    if (showPopup) {
        // Because the popup is focusable and dismisses on back press or an outside tap, both route
        // to onDismiss; if onDismiss is null, those requests do nothing and the popup stays until
        // showPopup changes.
        Popup(
            alignment = alignment,
            offset = IntOffset(offsetX, offsetY),
            onDismissRequest = { onDismiss?.invoke() },
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = true
            )
        ) {
            // The fixed height makes long lists scroll inside the popup, and an empty list still
            // shows a blank box of that height.
            LazyColumn(
                modifier = Modifier
                    .width(width)
                    .height(customDimens.popupHeight)
                    .background(color = customColor.bottomSheetBackgroundColor)
            ) {
                // The index is ignored; only the country is needed for each row.
                itemsIndexed(countries) { _, item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(customDimens.five)
                            .padding(horizontal = customDimens.spacerDouble)
                            .noRippleClickable { onPopupItemClicked?.invoke(item)
                                // The selection callback runs before dismissal, so the caller
                                // receives the country before it hides the popup.
                                onDismiss?.invoke()
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The flag is loaded from the country's URL, and the English name serves
                        // as the accessibility description even though the visible label is
                        // Arabic.
                        GetImageLoader(
                            modifier = Modifier
                                .width(customDimens.spacerFive)
                                .height(customDimens.spacerFour),
                            imageUrl = item.flag,
                            contentDescription = item.countryNameEn,
                        )
                        // With a phoneCode of 20 this renders "( +20 )", placed between the flag
                        // and the name.
                        if (shouldShowPhoneCode) {
                            Spacer(modifier = Modifier.width(customDimens.spacerDouble))
                            Text(
                                text = "( +${item.phoneCode} )",
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = customColor.white,
                                    fontSize = customDimens.bodyMediumTextSize
                                )
                            )
                        }
                        // This spacer is always added, so the name keeps its gap whether or not
                        // the phone code is shown.
                        Spacer(modifier = Modifier.width(customDimens.spacerDouble))
                        Text(
                            text = "${item.countryNameAr} ",
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = customColor.white,
                                fontSize = customDimens.bodyMediumTextSize,
                                lineHeight = customDimens.labelSmallLineHeight
                            )
                        )
                    }

                }
            }
        }
    }
}

/**
 * With all defaults the popup is shown with an empty country list, so the preview shows only the
 * empty styled box.
 */
@CombinePreviews
@Composable
private fun CountryPopupPreview(){
    CountryPopup()
}
