/*
 * Exposes a LoginViewModel as a handler function for LoginPageEvents.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.login.LoginPageEvents
import com.view.presentation.screens.login.LoginViewModel

private class LoginEventForwarder(
    val viewModel: LoginViewModel
) : (LoginPageEvents) -> Unit {
    override fun invoke(p1: LoginPageEvents) {
      // Returning this value from a Unit function compiles only because onEvent yields Unit.
      return viewModel.onEvent(p1)
    }
}
