/*
 * Draws a rounded, clickable button that is replaced by a centered progress indicator while
 * loading. The outer Box takes the caller's modifier, and the inner button fills it, so the
 * spinner and the button share the same area. Colors and spacing come from the custom theme
 * locals.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ButtonWithLoadingAdvanced(
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    buttonText: String,
    onClick: (() -> Unit)? = null,
    style: TextStyle = MaterialTheme.typography.bodyLarge.copy(
        fontSize = LocalCustomDimensions.current.bodyMediumTextSize,
        fontWeight = FontWeight.W700
    )
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // While loading, the clickable inner Box is not composed at all, so taps do nothing and
        // onClick cannot fire during a load.
        if (isLoading) {
            CircularProgressBar(size = dimens.triple)
        } else {
            // Because of fillMaxSize, the button's size follows whatever constraints the caller's
            // modifier gives the outer Box.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = color.buttonBackgroundColor,
                        shape = RoundedCornerShape(dimens.half)
                    )
                    .noRippleClickable {
                        // With a null onClick, the button still accepts taps but does nothing.
                        onClick?.invoke()
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = buttonText,
                    modifier = Modifier.padding(
                        horizontal = dimens.spacerFive,
                        vertical = dimens.spacerDouble
                    ),
                    color = color.appBg,
                    style = style
                )
            }
        }
    }
}

/**
 * The preview shows only the non-loading state, using the default text style.
 */
@CombinePreviews
@Composable
private fun ButtonWithLoadingAdvancedPreview() {
    ButtonWithLoadingAdvanced(
        isLoading = false,
        buttonText = "Sign in"
    )
}
