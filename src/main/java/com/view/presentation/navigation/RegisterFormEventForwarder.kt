/*
 * Makes a RegisterFormViewModel usable as a plain RegisterFormEvents callback.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.registerForm.RegisterFormEvents
import com.view.presentation.screens.registerForm.RegisterFormViewModel

/**
 * The view model is a public val, so anyone holding the instance can read it.
 */
private class RegisterFormEventForwarder(
    val viewModel: RegisterFormViewModel
) : (RegisterFormEvents) -> Unit {
    override fun invoke(p1: RegisterFormEvents) = viewModel.onEvent(p1)
}
