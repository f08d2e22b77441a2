/*
 * Holds one immutable snapshot of screen state. Every field has a default, so a no-argument
 * constructor gives the starting state, and `copy()` makes each change by naming only the fields
 * that differ.
 */
package com.view.presentation.screens.registerMobile

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country

/**
 * As a data class, two snapshots with identical field values compare equal, including the default
 * timer text "02.00".
 */
data class RegisterMobileState(
    val isLoading: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,
    val mobileNumber: String = "",
    val mobileNumberError: Int? = null,
    val phoneCode: String = "",
    val authResult: AuthResult? = null,
    val countryList: List<Country> = emptyList(),
    val authErrorMessage: Any? = null,
    val timerString: String = "02.00",
    val isTimerRunning: Boolean  = false,
    val toastMessage: Any? = null ,
    val email: String = "",
    val emailError: Int? = null,
    val isLoginWithMobileEnabled: Boolean = false,

    val isLoginWithMobileSelected: Boolean = false,
)
