/*
 * Draws a tappable row for the selected profile: a cropped, rounded avatar from the profile's
 * character image URL, the first name filling the remaining width, and a white arrow icon at the
 * end. All content is read from the optional ProfilePageState, so a null state or a missing
 * selected profile yields empty strings for the image URL, image description and name. Taps go
 * through a ripple-free click that forwards to the optional callback.
 */
package com.view.presentation.screens.profile.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.presentation.screens.profile.ProfilePageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun SubProfileView(
  modifier: Modifier = Modifier,
  state: ProfilePageState? = null,
  onClick: (() -> Unit)? = null
) {
  val dimens = LocalCustomDimensions.current
  val color = LocalCustomColors.current
  // Keying remember on onClick keeps the same lambda across recompositions until the callback
  // itself changes; with a null onClick the safe call makes a tap do nothing.
  val click: () -> Unit = remember(onClick) {
    {
      onClick?.invoke()
    }
  }

  Box(
    modifier = modifier.noRippleClickable(onClick = click),
    contentAlignment = Alignment.TopStart
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(end = dimens.spacerFour),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // If the state, selected profile or character model is null, an empty string is passed as
      // the URL and as the description.
      GetImageLoader(
        modifier = Modifier
          .size(dimens.eight)
          .clip(RoundedCornerShape(dimens.quarter)),
        imageUrl = state?.selectedProfileModel?.characterModel?.getImageUrl() ?: "",
        contentDescription = state?.selectedProfileModel?.firstname ?: "",
        contentScale = ContentScale.Crop
      )
      Spacer(modifier = Modifier.width(dimens.spacerTriple))
      // weight(1f) gives the name all the width left after the avatar, spacer and icon, which
      // pushes the icon to the row's end.
      Text(
        text = state?.selectedProfileModel?.firstname ?: "",
        modifier = Modifier
          .weight(1f),
        style = MaterialTheme.typography.bodySmall.copy(
          color = color.white,
          fontSize = dimens.bodyMediumTextSize
        )
      )

      // Rotating by 180 degrees makes the right-arrow drawable point the opposite way.
      Icon(
        painter = painterResource(R.drawable.ic_menu_right_arrow),
        contentDescription = "",
        modifier = Modifier
          .size(dimens.double)
          .rotate(180f),
        tint = color.white
      )
    }
  }
}

@CombinePreviews
@Composable
private fun SubProfileViewPreview() {
  // All defaults are used here, so the preview shows the null-state layout with an empty image and
  // name and no click action.
  SubProfileView()
}
