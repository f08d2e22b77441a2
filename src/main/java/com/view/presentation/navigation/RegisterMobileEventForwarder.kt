/*
 * Presents a RegisterMobileViewModel as a function from RegisterMobileEvents to Unit.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.registerMobile.RegisterMobileEvents
import com.view.presentation.screens.registerMobile.RegisterMobileViewModel

private class RegisterMobileEventForwarder(
    val viewModel: RegisterMobileViewModel
) : (RegisterMobileEvents) -> Unit {
    /**
     * Hands each event to onEvent and does nothing before or after.
     */
    override fun invoke(p1: RegisterMobileEvents) = viewModel.onEvent(p1)
}
