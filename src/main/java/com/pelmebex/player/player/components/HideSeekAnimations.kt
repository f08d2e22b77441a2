package com.pelmebex.player.player.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Hides the forward and backward seek animations after a delay.
 */
suspend fun hideSeekAnimations(
    showForwardAnim: MutableState<Boolean>,
    showBackwardAnim: MutableState<Boolean>
) {

    // 600 ms equals the 200 + 400 ms move-animation delays combined.
    delay(600L)

    showForwardAnim.value = false

    showBackwardAnim.value = false

}
