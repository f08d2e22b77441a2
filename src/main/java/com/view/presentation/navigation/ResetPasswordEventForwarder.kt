/*
 * Wraps a ResetPasswordViewModel so ResetPasswordPageEvents can be sent by calling the wrapper
 * like a function.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.resetPasswordMobile.ResetPasswordPageEvents
import com.view.presentation.screens.resetPasswordMobile.ResetPasswordViewModel

private class ResetPasswordEventForwarder(
    val viewModel: ResetPasswordViewModel
) : (ResetPasswordPageEvents) -> Unit {
    /**
     * Every call reaches onEvent directly.
     */
    override fun invoke(p1: ResetPasswordPageEvents) = viewModel.onEvent(p1)
}
