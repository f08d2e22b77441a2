package com.pelmebex.player.player.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Reports and resets the accumulated backward seek after a delay.
 */
suspend fun resetBackwardSeek(
    seekResetDelay: Long,
    onBackward: ((Long) -> Unit)?,
    backwardSeekMs: MutableState<Long>
){

    delay(seekResetDelay)

    // Reported before zeroing; a null callback skips reporting, but the total still resets.
    onBackward?.invoke(backwardSeekMs.value)

    backwardSeekMs.value = 0L

}
