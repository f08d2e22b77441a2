/*
 * Draws one cast member as a tappable card with a rounded background, a circular photo and the
 * member's name beneath it. Every field is read through a nullable model, so a null model gives an
 * empty image URL and an empty name rather than failing. A tap hands the same model, which may be
 * null, to the optional callback.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.CastModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the composable can be called with no arguments, as the preview
 * does.
 */
@Composable
fun CastItemView(
    modifier: Modifier = Modifier,
    model: CastModel? = null,
    function: ((CastModel?) -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // The click modifier comes before the background in the chain, so the whole card, background
    // included, receives taps. A null function makes a tap do nothing.
    Box(
        modifier = modifier
            .noRippleClickable { function?.invoke(model) }
            .background(
                color = color.dropDownFieldBackground, RoundedCornerShape(dimens.half)
            ), contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimens.spacerSix, vertical = dimens.spacerTriple),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth followed by aspectRatio(1f) makes the image a square as wide as the
            // padded column, and clipping that square to CircleShape turns it into a full circle.
            GetImageLoader(
                imageUrl = model?.getImageUrl() ?: "",
                contentDescription = model?.fullName ?: "",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(CircleShape)
            )
            Spacer(Modifier.height(dimens.spacerFour))
            // Setting minLines and maxLines both to 2 gives every card the same text height. A
            // short name still takes two lines, and a longer one is cut off with an ellipsis.
            Text(
                text = model?.fullName ?: "", overflow = TextOverflow.Ellipsis,
                maxLines = 2, minLines = 2,
                style = MaterialTheme.typography.bodyMedium.copy(

                    color = color.white,
                    fontSize = dimens.labelSmallTextSize,
                    lineHeight = dimens.labelSmallLineHeight
                )
            )

        }
    }

}
@CombinePreviews
@Composable
private fun CastItemViewPreview() {
    // No model is passed, so the preview shows the card with an empty image URL and no name.
    CastItemView()
}
