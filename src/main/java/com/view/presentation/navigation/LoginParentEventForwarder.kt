/*
 * Adapts a LoginParentViewModel to the function type that takes LoginParentPageEvents.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.loginParent.LoginParentPageEvents
import com.view.presentation.screens.loginParent.LoginParentViewModel

private class LoginParentEventForwarder(
    val viewModel: LoginParentViewModel
) : (LoginParentPageEvents) -> Unit {
    /**
     * Calling the instance passes the event to onEvent unchanged.
     */
    override fun invoke(p1: LoginParentPageEvents) = viewModel.onEvent(p1)
}
