/*
 * Draws a fixed-height top bar with an optional back arrow on the left, an optional centred title
 * and an optional pill-shaped text button on the right, all styled from the theme's custom colours
 * and dimensions. All three children share one Box, so they overlap rather than share space. Taps
 * reach the caller only through the callbacks or the navigation controller.
 */
package com.view.presentation.widgets

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Both string parameters are resource ids. A title of -1 hides the title, and buttonText is only
 * resolved when showTextButton is true.
 */
@Composable
fun TopBarWithTextButton(
    controller: NavHostController? = null,
    @StringRes buttonText: Int,
    @StringRes title: Int,
    onBackClick: (() -> Unit)? = null,
    onButtonClick: (() -> Unit)? = null,
    showBackButton: Boolean = false,
    showTextButton: Boolean = true
) {
    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current

    // The height and horizontal padding come from the theme dimensions, and CenterStart puts the
    // back arrow at the left edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(customDimensions.eight)
            .padding(horizontal = customDimensions.four),
        contentAlignment = Alignment.CenterStart
    ) {
        if (showBackButton) {
            // If both onBackClick and controller are null, tapping the arrow does nothing.
            Image(
                painter = painterResource(R.drawable.ic_arrow_left),
                contentDescription = stringResource(R.string.content_description_back_button),
                modifier = Modifier
                    .size(customDimensions.triple)
                    .noRippleClickable {
                        // A custom back handler takes precedence over popping the navigation stack
                        onBackClick?.also { it() } ?: controller?.popBackStack()
                    }
            )
        }
        // -1 marks "no title", so any other value must be a valid string resource id.
        if (title != -1) {
            // This full-size inner Box centres the title across the whole bar, not just the space
            // left by the arrow, so a long title can run under the side controls.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(title),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.white,
                        fontSize = customDimensions.titleMediumTextSize,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        if (showTextButton) {
            // The click modifier comes before the background, border and padding, so the whole
            // drawn pill is tappable. align(CenterEnd) overrides the parent's CenterStart.
            Box(
                modifier = Modifier
                    .noRippleClickable {
                        // With no callback the button is still drawn but a tap has no effect.
                        onButtonClick?.also { it() }
                    }
                    .align(Alignment.CenterEnd)
                    .background(
                        color = customColors.buttonBackgroundColor.copy(alpha = 0.7f),
                        shape = RoundedCornerShape(customDimensions.double)
                    )
                    .border(
                        border = BorderStroke(customDimensions.oneDP, customColors.white),
                        shape = RoundedCornerShape(customDimensions.double)
                    )
                    .padding(
                        horizontal = customDimensions.double,
                        vertical = customDimensions.one
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(buttonText),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.white,
                        fontSize = customDimensions.bodyMediumTextSize,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun TopBarWithTextButtonPreview() {
    // The preview passes app_name for both the button text and the title, and relies on the
    // defaults to hide the arrow and show the button.
    TopBarWithTextButton(null, R.string.app_name, R.string.app_name)
}
