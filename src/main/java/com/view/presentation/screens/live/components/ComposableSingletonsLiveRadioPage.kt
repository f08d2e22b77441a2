/*
 * Holds a reusable composable lambda that draws LiveRadioPage in its network-error state; every
 * other LivePageState field keeps its default.
 */
package com.view.presentation.screens.live.components

import androidx.compose.runtime.Composable

import com.pelmebex.api.common.ErrorHandler
import com.view.presentation.screens.live.LivePageState

val liveRadioPageNetworkErrorContent: @Composable () -> Unit = {
    LiveRadioPage(
        state = LivePageState(
            error = ErrorHandler.NetworkError
        )
    )
}
