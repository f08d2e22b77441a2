package com.pelmebex.player.player.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Reports and resets the accumulated forward seek after a delay.
 */
suspend fun resetForwardSeek(
    seekResetDelay: Long,
    onForward: ((Long) -> Unit)?,
    forwardSeekMs: MutableState<Long>
){

    delay(seekResetDelay)

    // Reported before zeroing; with a null callback the total is still cleared.
    onForward?.invoke(forwardSeekMs.value)

    forwardSeekMs.value = 0L

}
