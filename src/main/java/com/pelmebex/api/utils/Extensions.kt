/*
 * Adds a Modifier extension that makes an element clickable with no ripple or press indication,
 * and can be switched off through enabled.
 */
package com.pelmebex.api.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.noRippleClickable(
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier {
    // composed lets remember run per element, so one interaction source survives recompositions.
    return composed {
        clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled
        ) {
            onClick()
        }
    }
}
