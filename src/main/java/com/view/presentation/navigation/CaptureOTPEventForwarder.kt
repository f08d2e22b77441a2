/*
 * Wraps a view model so it can serve as a CaptureOTPEvents callback.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.captureOTP.CaptureOTPEvents
import com.view.presentation.screens.captureOTP.CaptureOTPViewModel

private class CaptureOTPEventForwarder(
    val viewModel: CaptureOTPViewModel
) : (CaptureOTPEvents) -> Unit {
    /**
     * Each event goes straight to onEvent, unchanged.
     */
    override fun invoke(p1: CaptureOTPEvents) = viewModel.onEvent(p1)
}
