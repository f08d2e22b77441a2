/*
 * Holds one immutable snapshot of a change-password screen: three password inputs with optional
 * integer error codes, loading and API error status, dialog flags, and auth result messages.
 */
package com.view.presentation.screens.myAccount

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult

/**
 * Every property has a default, so the no-argument constructor yields an empty, idle initial
 * state, and the generated copy can change single fields.
 */
data class ChangePasswordPageState(
    val isLoading: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,


    val currentPassword: String = "",
    val currentPasswordError: Int? = null,

    val  password: String = "",
    val passwordError: Int? = null,

    val  confirmPassword: String = "",
    val confirmPasswordError: Int? = null,

    val isClickedOnInvalidDialog: Boolean =false,

    val showInvalidTokenDialog: Boolean = false,
    val authResult: AuthResult? = null,
    val authErrorMessage: String? = null,
    val successMessage: String? = null
)
