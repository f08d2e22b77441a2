/*
 * Holds two reusable composable lambdas: a red rounded "live" badge label, and LiveTVPage drawn in
 * its network-error state.
 */
package com.view.presentation.screens.live.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.pelmebex.api.common.ErrorHandler
import com.view.R
import com.view.presentation.screens.live.LivePageState
import com.view.presentation.widgets.RedRoundedBackgroundText

val liveBadgeContent: @Composable () -> Unit = {
    RedRoundedBackgroundText(
        text = stringResource(R.string.live_live)
    )
}

/**
 * Only the error is set, so every other LivePageState field keeps its default.
 */
val liveTvPageNetworkErrorContent: @Composable () -> Unit = {
    LiveTVPage(
        pageState = LivePageState(
            error = ErrorHandler.NetworkError
        )
    )
}
