/*
 * Adapts a ResetPasswordOTPViewModel into a callback for ResetPasswordOTPEvents.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.resetPasswordOTP.ResetPasswordOTPEvents
import com.view.presentation.screens.resetPasswordOTP.ResetPasswordOTPViewModel

/**
 * The class is private to this file, and since the property is a val, each instance stays bound to
 * one view model.
 */
private class ResetPasswordOTPEventForwarder(
    val viewModel: ResetPasswordOTPViewModel
) : (ResetPasswordOTPEvents) -> Unit {
    override fun invoke(p1: ResetPasswordOTPEvents) = viewModel.onEvent(p1)
}
