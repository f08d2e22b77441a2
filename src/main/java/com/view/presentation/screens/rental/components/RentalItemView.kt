/*
 * Draws one row of the rental list: a cropped poster image, the trimmed title with an info button
 * under it, and a bordered rent button on the right. The row, the info box and the rent box each
 * pass the possibly null model to their own optional callback, so the caller decides what each tap
 * does. When the model is null, every text and the image URL fall back to empty strings, which is
 * how the preview renders without data. All sizes and colours come from the custom theme
 * composition locals.
 */
package com.view.presentation.screens.rental.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.presentation.screens.rental.RentalPageEvent
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the row can be built with no arguments. A null callback turns
 * that tap into a no-op through the safe invoke calls.
 */
@Composable
fun RentalItemView(
    model: RentInfoModel? = null,
    isEnabled: Boolean = true,
    onItemClick: ((RentInfoModel?) -> Unit)? = null,
    onInfoClick: ((RentInfoModel?) -> Unit)? = null,
    onRentClick: ((RentInfoModel?) -> Unit)? = null,
    onEvent: ((RentalPageEvent) -> Unit)? = null
) {
    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current
    val context = LocalContext.current

    // Order matters here: height fixes the outer size, then the bottom padding is taken out of
    // that height, so the background and the row content sit above the bottom spacing. The
    // horizontal padding comes after the background, so it insets the content inside the
    // background.
    val cardModifier =
        Modifier
            .fillMaxWidth()
            .height(customDimensions.ten)
            .padding(bottom = customDimensions.spacerTriple)
            .background(customColors.transparentColor, shape = RoundedCornerShape(customDimensions.zeroDP))
            .padding(horizontal = customDimensions.spacerDouble)

    Column(
        modifier = cardModifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable {
                    // Tapping anywhere on the row passes the model to onItemClick. It passes null
                    // when no model was given.
                    onItemClick?.invoke(model)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // 144 / 87.6 is about 1.644, so the image width follows the fixed height. For example,
            // a height of 60dp gives a width of about 98.6dp.
            val aspectRatio = 144f / 87.6f
            // SHOW IMAGE
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .height(customDimensions.ten)
                    .aspectRatio(aspectRatio)
                    .clip(RoundedCornerShape(customDimensions.half))
            ) {
                // The URL comes from the model's getImageUrl and the Arabic title is the content
                // description. Both fall back to an empty string when the model is null. Crop
                // fills the rounded box and cuts off any overflow.
                GetImageLoader(
                    modifier = Modifier.fillMaxSize(),
                    imageUrl = model?.getImageUrl() ?: "",
                    contentDescription = model?.titleAr ?: "",
                    contentScale = ContentScale.Crop
                )
            }

            // SPACER
            Spacer(modifier = Modifier.width(customDimensions.spacerDouble))

            // SHOW THE TITLE AND INFO ICON
            Column(
                verticalArrangement = Arrangement.Center,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            ) {
                // The title is trimmed before it is shown and is capped at two lines. The
                // weight(1f) on this column makes it take all the width left between the image and
                // the rent button.
                Text(
                    text = model?.titleAr?.trim() ?: "",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = customColors.grayScaleTextColor,
                        fontSize = customDimensions.bodySmallTextSize,
                        lineHeight = customDimensions.bodySmallLineHeight
                    ),
                    maxLines = 2
                )

                // SPACER
                Spacer(modifier = Modifier.height(customDimensions.spacerDouble))

                // The square info button has its size set first, so its click area, background and
                // border all match that size. Its tap goes to onInfoClick instead of the row's
                // item callback.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(customDimensions.spacerFive)
                        .noRippleClickable {
                            onInfoClick?.invoke(model)
                        }
                        .background(
                            customColors.transparentColor,
                            shape = RoundedCornerShape(customDimensions.half)
                        )
                        .border(
                            border = BorderStroke(customDimensions.oneDP, customColors.accentColor),
                            shape = RoundedCornerShape(customDimensions.half)
                        )
                ) {
                    Icon(
                        painter = painterResource(R.drawable.info),
                        contentDescription = stringResource(R.string.content_description_info),
                        modifier = Modifier.size(customDimensions.spacerDouble),
                        tint = customColors.accentColor
                    )
                }
            }

            Spacer(modifier = Modifier.width(customDimensions.spacerDouble))

            // RENT BUTTON, WITH THE PRICE WHEN NOT RENTED YET
            Column(verticalArrangement = Arrangement.Center) {
                // The rent button has a fixed width and height, and its tap forwards the model to
                // onRentClick.
                Box(
                    modifier = Modifier
                        .noRippleClickable { onRentClick?.invoke(model) }
                        .width(customDimensions.fourteen)
                        .height(customDimensions.ten)
                        .background(
                            customColors.transparentColor,
                            shape = RoundedCornerShape(customDimensions.half)
                        )
                        .border(
                            border = BorderStroke(customDimensions.oneDP, customColors.accentColor),
                            shape = RoundedCornerShape(customDimensions.half)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The price line is added only when isRented is exactly the string "no". That
                    // check also proves the model is non-null, so the following lines read it
                    // without safe calls. For example, with label "Watch", currency "USD" and
                    // price 3, the text becomes "Watch\n USD 3". Any other isRented value shows
                    // only the label.
                    val watchNowText = buildString {
                        append(model?.watchNowPrimaryLang ?: "")
                        if (model?.isRented == "no") {
                            append("\n ")
                            append(model.rentalCurrency)
                            append(" ")
                            append(model.rentalPrice)
                        }
                    }
                    // Three lines leave room for a label that wraps plus the price line, all
                    // centred inside the button.
                    Text(
                        text = watchNowText,
                        modifier = Modifier.padding(
                            vertical = customDimensions.zeroDP,
                            horizontal = customDimensions.spacerDouble
                        ),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = customColors.white,
                            fontSize = customDimensions.bodySmallTextSize,
                            textAlign = TextAlign.Center,
                            lineHeight = customDimensions.bodySmallLineHeight
                        ),
                        maxLines = 3
                    )
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun RentalItemViewPreview() {
    // The preview passes no arguments, so the model is null and the row shows empty texts with an
    // empty image URL.
    RentalItemView()
}
