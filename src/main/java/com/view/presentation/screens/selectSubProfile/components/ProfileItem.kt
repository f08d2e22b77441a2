/*
 * Draws one profile card for a sub-profile picker in Jetpack Compose: a square character image
 * above the profile's first name, with a pen icon beside the name only when the card is selected.
 * The one isSelected flag sets the card's background, the name's alignment and whether the pen
 * icon shows. A tap on the card goes to onClick and a tap on the icon goes to onEditClick, each
 * given the same model and each skipped when that callback is null. A preview at the end draws a
 * selected card with placeholder data.
 */
package com.view.presentation.screens.selectSubProfile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ProfileItem(
    isSelected: Boolean = true,
    model: ProfileModel,
    onClick: ((ProfileModel) -> Unit)? = null,
    onEditClick: ((ProfileModel) -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // Keyed on isSelected, so the background is worked out again only when the selection flips: a
    // filled card color when selected, transparent otherwise.
    val backgroundColor = remember(isSelected) {
        if (isSelected) color.cardBackgroundColor else color.transparentColor
    }
    // Forces left-to-right layout, so the name stays before the pen icon and Start alignment stays
    // on the left even in right-to-left locales.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // The card is the image size plus twice spacerDouble wide, leaving a spacerDouble margin
        // each side of the centered image, the same as the vertical padding. The click modifier
        // comes before background and padding, so the whole card, padding included, takes taps.
        Column(
            modifier = Modifier
                .width(dimens.twelve + (dimens.spacerDouble * 2F))
                .noRippleClickable(
                    onClick = {
                        onClick?.invoke(model)
                    })
                .background(backgroundColor, RoundedCornerShape(dimens.half))
                .padding(vertical = dimens.spacerDouble),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // With no character model, or no URL from it, an empty string goes to the loader
            // instead of null.
            val imageUrl = model.characterModel?.getImageUrl() ?: ""
            GetImageLoader(
                modifier = Modifier
                    .size(dimens.twelve)
                    .clip(RoundedCornerShape(dimens.half)),
                imageUrl = imageUrl,
                contentDescription = model.firstname,
                contentScale = ContentScale.Crop,
            )

            Spacer(
                modifier = Modifier.height(dimens.spacerDouble)
            )

            Row(
                modifier = Modifier.width(dimens.twelve),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Selected cards start-align the name, next to the pen icon; unselected cards
                // center it. weight(1f) lets the text fill whatever width the icon leaves.
                val textAlign = if (isSelected) TextAlign.Start else TextAlign.Center
                // minLines and maxLines both set to 2 give every card the same text height,
                // whether the name fits on one line or runs longer.
                Text(
                    modifier = Modifier.weight(1f),
                    text = model.firstname,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.bodyMediumTextSize,
                        textAlign = textAlign
                    ),
                    maxLines = 2,
                    minLines = 2
                )
                if (isSelected) {
                    // The icon has its own click handler, so the edit action can only be reached
                    // while the card is selected.
                    Icon(
                        modifier = Modifier.noRippleClickable(
                            onClick = {
                                onEditClick?.invoke(model)
                            }),
                        painter = painterResource(R.drawable.ic_pen),
                        tint = color.white,
                        contentDescription = stringResource(R.string.subProfile_edit)
                    )
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun ProfileItemPreview() {
    // isSelected is left at its default of true, so the preview shows the selected look with the
    // pen icon. The null characterModel sends an empty image URL to the loader.
    ProfileItem(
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
