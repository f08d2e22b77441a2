/*
 * Runs on each timer tick, formats the current clock time and publishes it into the live page
 * state as currentTimeInHHMM.
 */
package com.view.presentation.screens.live

import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.common.timeToFloat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimerTask
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LiveViewModelCurrentTimeTask(
    private val formatter: SimpleDateFormat,
    private val viewModel: LiveViewModel
) : TimerTask() {
    override fun run() {
        val now = System.currentTimeMillis()
        val currentTime = formatter.format(Date(now))
        UtilMethods.logMethod("currenttime123_", currentTime)
        UtilMethods.logMethod("currenttime123_float", timeToFloat(currentTime))
        // The state write is launched in viewModelScope instead of being made on the timer's
        // thread, and once that scope is cancelled the write no longer happens.
        viewModel.viewModelScope.launch {
            viewModel._livePageState.value =
                viewModel._livePageState.value.copy(
                    currentTimeInHHMM = currentTime
                )
        }

    }
}
