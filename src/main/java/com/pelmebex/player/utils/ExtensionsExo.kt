/*
 * Adds a Modifier extension that makes an element clickable with no ripple or press indication,
 * keeping its interaction source and click wrapper across recompositions.
 */
package com.pelmebex.player.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.noRippleClickableExo(
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier = then(composed {
    // The click wrapper is rebuilt only when a different onClick lambda is passed.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClick = remember(onClick) { { onClick() } }
    )
})
