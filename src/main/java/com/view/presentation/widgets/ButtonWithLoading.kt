/*
 * Draws a rounded text button that is swapped for a CircularProgressBar while loading. The outer
 * Box takes the caller's modifier and centers whichever child is shown. Colors and sizes come from
 * the custom composition locals. Clicks reach onClick only when the button is enabled and a
 * callback was given.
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The default style reads LocalCustomDimensions, so its font size comes from the current
 * composition.
 */
@Composable
fun ButtonWithLoading(
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    text: String,
    enabled: Boolean = true,
    style: TextStyle = MaterialTheme.typography.bodyLarge.copy(
        fontSize = LocalCustomDimensions.current.bodyMediumTextSize,
        fontWeight = FontWeight.W700),
    onClick: (() -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // While loading, the button and its click handler are not composed, so taps do nothing
        // until isLoading becomes false.
        if (isLoading) {
            CircularProgressBar(size = dimen.triple)
        } else {
            // Disabled only dims the background alpha from 1f to 0.5f. The click modifier stays
            // attached, and enabled is checked at tap time, so a null onClick is a silent no-op.
            Box(
                modifier = Modifier
                    .background(color.buttonBackgroundColor.copy(alpha = if (enabled) 1f else 0.5f), RoundedCornerShape(dimen.half))
                    .noRippleClickable { if (enabled) onClick?.invoke() },
                contentAlignment = Alignment.TopStart
            ) {

                // The inner Box has no fixed size, so this padding sets the button's size.
                Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = dimen.double, vertical = dimen.spacerDouble),
                    color = color.appBg,
                    textAlign = TextAlign.Center,
                    style = style
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun ButtonWithLoadingPreview() {
    // Only the enabled, non-loading state is previewed.
    ButtonWithLoading(isLoading = false, text = "Sign in")
}
