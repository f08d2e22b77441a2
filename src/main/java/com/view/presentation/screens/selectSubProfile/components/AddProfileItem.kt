/*
 * Draws a tappable "add profile" tile: a rounded square with a centred add icon, and the model's
 * first name centred beneath it. The `selected` flag alone picks the square's fill and the icon's
 * tint. A tap hands the same `model` back to the optional `onClick` without a ripple, and nothing
 * happens when no callback is given.
 */
package com.view.presentation.screens.selectSubProfile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun AddProfileItem(
    selected: Boolean = true,
    model: ProfileModel,
    onClick: ((ProfileModel) -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current

    // Keyed on `selected` so the fill is picked again whenever the flag flips: white when
    // selected, the card background otherwise.
    val background = remember(selected) {
        if (selected) color.white else color.cardBackgroundColor
    }

    // The tile is one `spacerDouble` wider than the square on each side, since Column centres its
    // children; for example, twelve = 96 and spacerDouble = 16 gives a width of 128. The clickable
    // sits before background and padding, so the padded area also takes taps.
    val clickModifier =
        Modifier
            .width(dimen.twelve + dimen.spacerDouble * 2)
            .noRippleClickable(
                onClick = {
                    onClick?.invoke(model)
                }
            )
            .background(
                color = color.transparentColor,
                shape = RoundedCornerShape(dimen.half),
            )
            .padding(
                vertical = dimen.spacerDouble,
            )

    Column(
        modifier = clickModifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(dimen.twelve)
                .background(background, RoundedCornerShape(dimen.half)),
            contentAlignment = Alignment.TopStart
        ) {
            // The tint contrasts with the fill: black on the white selected square, and white at
            // 30% alpha on the card background.
            Icon(
                painter = painterResource(R.drawable.ic_add_profile),
                contentDescription = stringResource(R.string.subProfile_create_profile),
                Modifier
                    .size(dimen.five)
                    .align(Alignment.Center),
                tint = if (selected) color.black else color.white.copy(alpha = .3f)
            )

        }

        Spacer(modifier = Modifier.height(dimen.spacerDouble))

        // The Row is exactly as wide as the square, so the weighted Text fills that width and its
        // centred label lines up under the icon.
        Row(
            modifier = Modifier
                .width(dimen.twelve),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                model.firstname,
                modifier = Modifier
                    .weight(1f),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = color.white,
                    fontSize = dimen.bodyMediumTextSize,
                    textAlign = TextAlign.Center
                )
            )

        }
    }
}

@CombinePreviews
@Composable
private fun AddProfileItemPreview() {
    // Uses the defaults, so the preview shows the selected look, and a tap does nothing because
    // `onClick` is null.
    AddProfileItem(
        model = ProfileModel(
            id = "",
            username = "",
            firstname = "adjand",
            characterID = "",
            characterIcon = "",
            profileToken = "",
            profileType = "",
            characterModel = null,
        ),
    )
}
