/*
 * Draws a login option button: an optional icon and a label, centered in a row over a rounded
 * background. When disabled, the background drops to half opacity and taps no longer reach
 * onClick. Default colors, sizes and text style come from the custom theme composition locals. A
 * preview shows the button with only a label.
 */
package com.view.presentation.screens.loginParent.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * A null buttonIconRes leaves out the image, and a null onClick makes taps do nothing. Color and
 * text style defaults resolve from the theme around the call site.
 */
@Composable
fun LoginOptionButtonView(
    modifier: Modifier = Modifier,
    @DrawableRes buttonIconRes: Int? = null,
    buttonText: String,
    enabled: Boolean = true,
    backgroundColor: Color = LocalCustomColors.current.white,
    textColor: Color = LocalCustomColors.current.black,
    onClick: (() -> Unit)? = null,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        fontSize = LocalCustomDimensions.current.bodySmallTextSize,
        fontWeight = FontWeight.W400
    ),
) {
    val dimens = LocalCustomDimensions.current
    // The outer Box takes the caller's modifier and centers the button within the size that
    // modifier gives.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // copy sets alpha outright rather than scaling it. A disabled color with alpha 0.8 becomes
        // 0.5, not 0.4.
        Box(
            modifier = Modifier
                .background(
                    color = backgroundColor.copy(alpha = if (enabled) 1.00f else 0.50f),
                    shape = RoundedCornerShape(dimens.spacer)
                )
                .noRippleClickable {
                    // The click handler stays attached while disabled, so this check is what stops
                    // the callback.
                    if (enabled) {
                        onClick?.invoke()
                    }
                }, contentAlignment = Alignment.TopStart
        ) {
            // The icon and label are centered together as one group.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (buttonIconRes != null) {
                    // The label doubles as the icon's content description.
                    Image(
                        painter = painterResource(id = buttonIconRes),
                        contentDescription = buttonText,
                        modifier = Modifier.size(dimens.spacerFive)
                    )
                }
                // The padding applies on both sides of the label, which also spaces it from the
                // icon.
                Text(
                    text = buttonText,
                    modifier = Modifier.padding(horizontal = dimens.double),
                    color = textColor,
                    style = textStyle
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun LoginOptionButtonViewPreview() {
    // Uses the defaults: no icon, enabled and no click handler.
    LoginOptionButtonView(
        buttonText = "Sign in"
    )
}
