/*
 * Immutable snapshot of the login screen, whose defaults describe an idle, empty form; a changed
 * state is made with the data class copy.
 */
package com.view.presentation.screens.login

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country

/**
 * Each error field is a nullable Int where null means that input has no error, and mobile login
 * starts both disabled and unselected.
 */
data class LoginPageState(
    val isLoading: Boolean = false,
    val authErrorMessage: String? = null,
    val apiError: ErrorHandler? = null,
    val isLoginSuccessfully: Boolean = false,

    val mobileNumber: String = "",
    val mobileNumberError: Int? = null,

    val phoneCode: String = "",

    val password: String = "",
    val passwordError: Int? = null,

    val email: String = "",
    val emailError: Int? = null,

    val authResult: AuthResult? = null,


    val isLoginWithMobileEnabled: Boolean = false,
    val isLoginWithMobileSelected: Boolean = false,

    val showTVLoginSuccessConfirmationDialog: Boolean = false,
    val countryList: List<Country> = emptyList()
)
