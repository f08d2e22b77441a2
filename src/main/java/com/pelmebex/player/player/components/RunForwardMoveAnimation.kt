package com.pelmebex.player.player.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Triggers the move-forward animation for forward seek, then hides it.
 */
suspend fun runForwardMoveAnimation(
    triggerForwardMove: MutableState<Boolean>,
    showForwardAnim: MutableState<Boolean>
) {

    // Starts the move 200 ms in; flags clear at 600 ms, matching hideSeekAnimations.
    delay(200L)

    triggerForwardMove.value = true

    delay(400L)

    showForwardAnim.value = false

    triggerForwardMove.value = false

}
