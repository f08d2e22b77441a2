/*
 * Draws a rounded text button that is swapped for a progress indicator while loading. The caller's
 * modifier goes on the outer Box, which centres whichever child is shown, and the defaults for
 * colours, text style and sizes come from the theme's composition locals at call time.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ButtonWithLoadingRoundedCorner(
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    buttonText: String,
    textColor: Color = LocalCustomColors.current.white,
    backgroundColor: Color = LocalCustomColors.current.deleteProfileButtonBackgroundColor,
    onClick: (() -> Unit)? = null,
    style: TextStyle =
        MaterialTheme.typography.bodyLarge.copy(
            fontSize = LocalCustomDimensions.current.bodyMediumTextSize,
            fontWeight = FontWeight.W400,
        ),
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // While loading is true the button is not composed at all, so nothing can be tapped and
        // onClick cannot run until loading turns false.
        if (loading) {
            CircularProgressBar(size = dimens.triple)
        } else {
            // The background and click handler sit on this inner Box, not on the caller's
            // modifier, so only the padded text area is tappable and gets corners rounded by
            // dimens.half.
            Box(
                modifier =
                    Modifier
                        .background(
                            shape = RoundedCornerShape(dimens.half),
                            color = backgroundColor,
                        )
                        .noRippleClickable {
                            // If onClick is left null, a tap is still taken but does nothing.
                            onClick?.invoke()
                        },
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    modifier =
                        Modifier
                            .padding(
                                horizontal = dimens.spacerFive,
                                vertical = dimens.spacerDouble,
                            ),
                    text = buttonText,
                    color = textColor,
                    style = style,
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun ButtonWithLoadingRoundedCornerPreview() {
    // Only the non-loading state is previewed.
    ButtonWithLoadingRoundedCorner(loading = false, buttonText = "Sign in")
}
