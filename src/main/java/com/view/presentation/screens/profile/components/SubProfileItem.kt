/*
 * Draws one tappable profile tile: a square, rounded image of the profile's character, then the
 * profile's first name in centered text below it. The border is white when `selected` is true and
 * transparent otherwise. A tap passes the model back through `onClick`, with no ripple, and does
 * nothing when no callback is given. The preview renders an unselected tile that has no character
 * model.
 */
package com.view.presentation.screens.profile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun SubProfileItem(
    selected : Boolean = false,
    model: ProfileModel,
    onClick: ((ProfileModel) -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // Keyed on `selected`, so the border color is recomputed only when the selection flips, not on
    // every recomposition.
    val borderColor = remember(selected) {
        if(selected) color.white
        else color.transparentColor
    }

    // The column is as wide as the image (`dimens.eight`), so the name wraps within the image's
    // width.
    Column(
        modifier = Modifier
            .width(dimens.eight)
            .noRippleClickable { onClick?.invoke(model) },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When `characterModel` is null, an empty string is passed as the image URL.
        GetImageLoader(
            modifier = Modifier
                .size(dimens.eight)
                .clip(RoundedCornerShape(dimens.quarter))
                .background(color.transparentColor, RoundedCornerShape(dimens.quarter))
                .border(
                    BorderStroke(dimens.oneDP, borderColor),
                    RoundedCornerShape(dimens.quarter)
                ),
            imageUrl = model.characterModel?.getImageUrl() ?: "",
            contentDescription = model.firstname,
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(dimens.spacerDouble))

        // With `minLines` and `maxLines` both at 2, every tile reserves the same text height
        // whether the name fits on one line or two, so tiles placed side by side stay aligned.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = model.firstname,
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = dimens.bodySmallTextSize,
                textAlign = TextAlign.Center,
                color = color.white
            ),
            maxLines = 2,
            minLines = 2
        )
    }
}


//region PREVIEWS
@CombinePreviews
@Composable
private fun SubProfileItemPreview(
) {
    // With `characterModel` null, the preview uses the empty-URL path, the default unselected
    // border and no click handler.
    SubProfileItem(
        model = ProfileModel(
            id = "",
            username = "",
            firstname = "adjand",
            characterID = "",
            characterIcon = "",
            profileToken = "",
            profileType = "",
            characterModel = null
        )
    )
}
//endregion
