/*
 * Renders a text button drawn only as a one-dp white outline with rounded corners over a
 * transparent fill, and shows a progress spinner instead while loading. The caller's modifier goes
 * on the outer centered Box, so the spinner and the button share one slot. Colors and spacing come
 * from the custom theme locals. Clicks use a ripple-free handler and do nothing when onClick is
 * null.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
fun ButtonWithLoadingRoundedCornerOnlyStroke(
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    buttonText: String,
    textColor: Color = LocalCustomColors.current.white,
    onClick: (() -> Unit)? = null,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge.copy(
        fontSize = LocalCustomDimensions.current.bodyMediumTextSize,
        fontWeight = FontWeight.W400
    ),
) {
    // The nested with scopes let names like white, triple and spacerFive resolve against the
    // current color and dimension objects.
    with(LocalCustomColors.current) {
        with(LocalCustomDimensions.current) {
            Box(
                modifier = modifier,
                contentAlignment = Alignment.Center
            ) {
                // While loading, no clickable element is composed, so taps cannot reach onClick.
                if (isLoading) {
                    CircularProgressBar(
                        size = triple
                    )
                } else {
                    // Background and border use the same RoundedCornerShape(spacerFive) so that
                    // the fill and the stroke match at the corners. The stroke stays white
                    // whatever textColor is.
                    Box(
                        modifier = Modifier
                            .noRippleClickable { onClick?.invoke() }
                            .background(
                                color = transparentColor,
                                shape = RoundedCornerShape(spacerFive)
                            )
                            .border(
                                border = BorderStroke(width = oneDP, color = white),
                                shape = RoundedCornerShape(spacerFive)
                            )
                    ) {
                        // Padding inside the outline sizes the button from its label.
                        Text(
                            modifier = Modifier.padding(horizontal = spacerTriple, vertical = spacer),
                            text = buttonText,
                            color = textColor,
                            style = textStyle
                        )
                    }
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun ButtonWithLoadingRoundedCornerOnlyStrokePreview() {
    // The preview shows only the non-loading state.
    ButtonWithLoadingRoundedCornerOnlyStroke(isLoading = false, buttonText = "Sign in")
}
