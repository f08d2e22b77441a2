package com.pelmebex.player.player.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Triggers the move-back animation for backward seek, then hides it.
 */
suspend fun runBackwardMoveAnimation(
    triggerBackwardMove: MutableState<Boolean>,
    showBackwardAnim: MutableState<Boolean>
) {

    // Starts the move 200 ms in; both flags clear 400 ms later, 600 ms total.
    delay(200L)

    triggerBackwardMove.value = true

    delay(400L)

    showBackwardAnim.value = false

    triggerBackwardMove.value = false

}
